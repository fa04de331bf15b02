package com.dormenia.metra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TenRideOrMonthlyTest {

    /** Monday to Friday days of the month's next coming, counted by java.time. */
    private static int weekdays(int month) {
        Calendar now = Calendar.getInstance();
        YearMonth yearMonth = YearMonth.of(now.get(Calendar.YEAR) + (month < now.get(Calendar.MONTH) + 1 ? 1 : 0), month);
        int count = 0;
        for (int day = 1; day <= yearMonth.lengthOfMonth(); day++)
            if (yearMonth.atDay(day).getDayOfWeek().getValue() < 6)
                count++;
        return count;
    }

    private static String output(TenRideOrMonthlyActivity calculator) {
        return calculator.outputTextView.getText().toString();
    }

    private static TenRideOrMonthlyActivity openFromNapervilleToChicago() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        MainActivity main = Launch.main();
        main.spinner1.setSelection(2);
        Launch.tick();
        shadowOf(main).clickMenuItem(R.id.menu_tenride);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        TenRideOrMonthlyActivity calculator =
                Robolectric.buildActivity(TenRideOrMonthlyActivity.class, intent).setup().get();
        Launch.tick();
        return calculator;
    }

    /** Job 13: the menu opens the calculator for the zones between the chosen stations. */
    @Test
    public void calculatorOpensForTheChosenStations() {
        TenRideOrMonthlyActivity calculator = openFromNapervilleToChicago();
        calculator.monthSpinner.setSelection(5);
        Launch.tick();
        int june = weekdays(6);
        String text = output(calculator);
        assertTrue(text, text.startsWith("Number of work days in June: " + june + "\nPrice / ride with Zone F Monthly Pass: $"));
        assertTrue(text, text.contains("Price / ride with 10-Ride Ticket: $6.90\nCost of Monthly Pass: $210.25"));
        assertEquals("Monthly Pass", calculator.winnerView.getText().toString());
        calculator.findViewById(R.id.okButton).performClick();
        assertTrue(calculator.isFinishing());
    }

    /** Holidays come off the month's work days, then vacation days; few work days favour ten rides. */
    @Test
    public void holidaysAndVacationDaysLowerTheWorkDays() {
        TenRideOrMonthlyActivity calculator = openFromNapervilleToChicago();
        calculator.monthSpinner.setSelection(10);
        Launch.tick();
        assertEquals("3", calculator.holidaySpinner.getSelectedItem());
        assertEquals("Holidays : Veterans Day, Thanksgiving", calculator.holidayView.getText().toString());
        int november = weekdays(11);
        assertTrue(output(calculator).startsWith("Number of work days in November: " + (november - 3) + "\n"));
        calculator.holidaySpinner.setSelection(0);
        calculator.vacationSpinner.setSelection(15);
        Launch.tick();
        assertTrue(output(calculator).startsWith("Number of work days in November: " + (november - 15) + "\n"));
        assertEquals("10-Ride Ticket", calculator.winnerView.getText().toString());
    }

    /** The month's first day counts; holidays are fixed per month; too many days off are ignored. */
    @Test
    public void workDaysOfAMonth() {
        // August 2026 starts on a Saturday and has 21 weekdays, September 1st is a Tuesday
        assertEquals(21, new TenRideOrMonthly(8, 2026).numWorkDaysInMonth(0));
        // June 2026 starts on a Monday: 22 weekdays
        assertEquals(19, new TenRideOrMonthly(6, 2026).numWorkDaysInMonth(3));
        assertEquals(22, new TenRideOrMonthly(6, 2026).numWorkDaysInMonth(25));
        // January 2027: 21 weekdays, less New Year and MLK
        assertEquals(19, new TenRideOrMonthly(1, 2027).numWorkDaysInMonth(0));
        assertEquals(0, new TenRideOrMonthly(3, 2027).numHolidays());
    }
}
