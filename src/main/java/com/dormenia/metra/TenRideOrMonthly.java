/*
 * Estimates the commute days in a month. numWorkDaysInMonth gets the month's length from numDaysIn
 * and counts Monday to Friday from the 1st to the last day. It then subtracts the fixed count from
 * numHolidays, and subtracts the caller's extra days only when they are fewer than what remains.
 */
package com.dormenia.metra;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TenRideOrMonthly {

    public TenRideOrMonthly(int month, int year) {
        this.month = month;
        this.year = year;
    }

    int month;
    int year;

    /**
     * month is 1-based for "MM"; returns 29 for a leap-year February and 0 if parsing fails.
     */
    private int numDaysIn() {
        int ret = 0;
        String sMonthYear = " " + month + "-" + year;
        SimpleDateFormat format = new SimpleDateFormat("MM-yyyy");
        try {
            Date date = format.parse(sMonthYear);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            ret = c.getActualMaximum(Calendar.DAY_OF_MONTH); // number of days in the month
            return ret;
        } catch (ParseException e) {

        }
        return ret;
    }

    // counts weekdays from the start date up to and including the end date
    private int getWorkingDaysBetweenTwoDates(Date startDate, Date endDate) {

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);

        // Equal instants give 0, while a reversed range is swapped below and counted.
        if (startCal.getTimeInMillis() == endCal.getTimeInMillis())
            return 0;

        int workDays = 0;

        if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
            startCal.setTime(endDate);
            endCal.setTime(startDate);
        }

        // Both ends are counted. For example, Monday the 1st to Friday the 5th counts 5.
        do {
            if (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                ++workDays;
            }
            startCal.add(Calendar.DAY_OF_MONTH, 1);
        } while (startCal.getTimeInMillis() <= endCal.getTimeInMillis());

        return workDays;
    }

    public int numWorkDaysInMonth(int numHols) {
        int d = numDaysIn();
        // The pattern is day first, so these read as the 1st and the last day of the month.
        String s1 = "01/" + month + "/" + year;
        String e1 = d + "/" + month + "/" + year;
        int ret = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date start = sdf.parse(s1);
            Date end = sdf.parse(e1);
            ret = getWorkingDaysBetweenTwoDates(start, end) - numHolidays();
        }
        catch (Exception ex) {

        }
        // If numHols is equal to or greater than the count, the count is returned unchanged rather
        // than reaching zero or below.
        if (numHols < ret)
            return ret - numHols;
        return ret;
    }

    /**
     * Takes a 1-based month; any month not listed, and also 9 and 10, gives 0.
     */
    public int numHolidays() {
        int daysLost = 0;
        // number of holidays in the month
        switch (month) {
            case 1: daysLost = 2; break;
            case 2: daysLost = 1; break;
            case 5: daysLost = 1; break;
            case 7: daysLost = 1; break;
            case 9: daysLost = 0; break;
            case 10: daysLost = 0; break;
            case 11: daysLost = 3; break;
            case 12: daysLost = 1; break;
            default: daysLost = 0; break;
        }
        return daysLost;
    }
}
