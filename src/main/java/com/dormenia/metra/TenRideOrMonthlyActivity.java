/*
 * Shows, for a chosen month, whether a monthly pass or two rides per work day on a 10-ride ticket
 * costs less, for a distance index read from the starting intent. Each spinner change updates the
 * month and year, the holiday count or the vacation count, then calls calculate. calculate counts
 * the month's weekdays through numWorkDaysInMonth, which subtracts holidays and vacation days. It
 * then prices both options with TicketPrice and writes the figures and the cheaper choice to the
 * two text views. The holiday count for a month comes from a TenRideOrMonthly built anew for each
 * month and year.
 */
package com.dormenia.metra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TenRideOrMonthlyActivity extends Activity {

	TextView outputTextView;
	TextView winnerView;
	Spinner monthSpinner;
	Spinner holidaySpinner;
	Spinner vacationSpinner;
	
	TextView holidayView;
	
	/**
	 * Index handed to TicketPrice, where 0 to 7 select a price row; it is read from the "dist"
	 * intent extra, with 0 as the default.
	 */
	int distance; // between home and work
	int month;
	int year;
	/**
	 * Subtracted from the month's weekday count in numWorkDaysInMonth, before vacationDays.
	 */
	int nHolidays;
	/**
	 * Set from the vacation spinner's selected text and subtracted last in numWorkDaysInMonth.
	 */
	int vacationDays;
	
	TenRideOrMonthly tenRideOrMonthly;
	
	// from Preferences
	SharedPreferences preferences;
	boolean bTheme = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme is applied before super.onCreate and setContentView so the layout is inflated
		// with it.
		bTheme = preferences.getBoolean("theme", false);
		if (bTheme) {
			setTheme(R.style.AppDialogTheme);
		} else {
			setTheme(R.style.AppDialogTheme2);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tenride_monthly);
		
		setTitle(R.string.ten_or_monthly);
		
		outputTextView = findViewById(R.id.outputTextView);
		winnerView = findViewById(R.id.winnerView);
		
		// populate monthSpinner with months
		holidayView = findViewById(R.id.textView2);
		monthSpinner = findViewById(R.id.monthSpinner);
		ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(this,
				R.array.month_array, android.R.layout.simple_spinner_item);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(monthAdapter);
		
		// populate holidaySpinner with numbers of holidays
		holidaySpinner = findViewById(R.id.holidaySpinner);
		ArrayAdapter<CharSequence> holidayAdapter = ArrayAdapter.createFromResource(this,
				R.array.number_holidays_array, android.R.layout.simple_spinner_item);
		holidayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holidaySpinner.setAdapter(holidayAdapter);
		
		// populate vacationSpinner with numbers of vacation days
		vacationSpinner = findViewById(R.id.vacationSpinner);
		ArrayAdapter<CharSequence> vacationAdapter = ArrayAdapter.createFromResource(this,
				R.array.number_array, android.R.layout.simple_spinner_item);
		vacationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vacationSpinner.setAdapter(vacationAdapter);
		
		// set onClickListener for Done Button
		Button doneButton = findViewById(R.id.okButton);
		doneButton.setOnClickListener(doneTenRide);
		
		// populate views
		Calendar today = Calendar.getInstance();
		// Calendar months are 0-based, so 1 is added to get the 1..12 range that
		// numWorkDaysInMonth and listOfHolidays expect.
		month = today.get(Calendar.MONTH) + 1;
		year = today.get(Calendar.YEAR);
		
		Intent i = getIntent();
		distance = i.getIntExtra("dist", 0);
		
		tenRideOrMonthly = new TenRideOrMonthly(month,year);
		// Spinner positions are 0-based while month is 1-based, so selecting position month picks
		// the month after the current one, and December wraps to position 0, which is January.
		if (month == 12) monthSpinner.setSelection(0);
		else monthSpinner.setSelection(month);
		nHolidays = tenRideOrMonthly.numHolidays();
		holidaySpinner.setSelection(nHolidays);
		calculate();
		
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The month is re-derived from the spinner position; a month already past this
				// year is next year's.
				month = monthSpinner.getSelectedItemPosition()+1;
				Calendar now = Calendar.getInstance();
				// For example, in November (11), choosing March gives 3 < 11, so next year is
				// used; choosing November itself keeps this year.
				year = now.get(Calendar.YEAR) + (month < now.get(Calendar.MONTH) + 1 ? 1 : 0);
				tenRideOrMonthly = new TenRideOrMonthly(month,year);
				nHolidays = tenRideOrMonthly.numHolidays();
				// The count is used directly as the spinner position.
				holidaySpinner.setSelection(nHolidays);
				refreshHolidayList();
				calculate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		holidaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected text is parsed with Integer.parseInt, so every entry in the array
				// must be numeric text or this throws.
				nHolidays = Integer.parseInt((String)holidaySpinner.getSelectedItem());
				calculate();
				refreshHolidayList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		vacationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				vacationDays = Integer.parseInt((String)vacationSpinner.getSelectedItem());
				calculate();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
	}
	
	// refresh holiday list displayed on screen
	private void refreshHolidayList() {
		// With no holidays only the label is shown, without a list.
		if (nHolidays>0)
			holidayView.setText(getString(R.string.holidays)+" : "+ listOfHolidays());
		else
			holidayView.setText(R.string.holidays);
	}
	
	// OK Button click
	private View.OnClickListener doneTenRide = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// return to the main form
			setResult(RESULT_OK, null);
			finish();
		}
	};
		
	// calculate number of days in a month (indexed from 1)
	public int numDaysIn(int month, int year) {
		// Builds text such as " 2-2024" for parsing; if parsing fails, days stays 0.
		String monthString = " "+month+"-"+year;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy");
		
		int days = 0;
		try {
			Date date = sdf.parse(monthString);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			// getActualMaximum accounts for leap years, so February 2024 yields 29 and February
			// 2023 yields 28.
			days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			// shouldn't happen
		}
		return days;
	}

	// calculate the number of working days between 2 dates (date1 can be before or after date 2)
	private int getWorkingDaysBetweenTwoDates(Date date1, Date date2) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date1);

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(date2);

        long start = startCal.getTimeInMillis();
        long end = endCal.getTimeInMillis();

        // Identical instants return 0 without checking whether that day is a weekday.
        if (start == end) {
            return 0;
        }

        // Dates given in reverse order are swapped so the loop always walks forward.
        if (startCal.getTimeInMillis() > endCal.getTimeInMillis()) {
            // negative
            startCal.setTime(date2);
            endCal.setTime(date1);
        }

        int workDays = 0;

        // The day is tested before it is advanced, so both the start date and the end date are
        // counted.
        do {
            // For example, from a Monday to the following Friday the loop counts 5, while a
            // Saturday-to-Sunday span counts 0.
            if (startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY 
            		&& startCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                workDays++;
            }
            startCal.add(Calendar.DAY_OF_MONTH, 1); // Adding 1 day
        } while (startCal.getTimeInMillis() <= endCal.getTimeInMillis());

        return workDays;
    }

	// return the number of working days (excluding holidays and vacation days).
	// month uses 1..12 for Jan..Dec
	public int numWorkDaysInMonth() {
		int nDays = numDaysIn(month, year);
		// Both ends are built as day/month/year text, for example "01/3/2024" and "31/3/2024", and
		// are parsed back to dates for the weekday count.
		String date1 = "01/"+month+"/"+year;
		String date2 = nDays+"/"+month+"/"+year;
		int nWorkDays = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		try {
			Date firstDay = sdf.parse(date1);
			Date lastDay = sdf.parse(date2);
			// Holidays are taken off before vacation days; if parsing fails, nWorkDays stays 0.
			nWorkDays = getWorkingDaysBetweenTwoDates(firstDay, lastDay) - nHolidays;
		} catch (Exception e) {
			// shouldn't happen
		}
		// Vacation days are subtracted only when they are fewer than the remaining work days, so
		// the subtraction never brings the count to zero or below. For example, 20 work days with
		// 5 vacation days gives 15, but with 25 vacation days the count stays 20.
		if (vacationDays<nWorkDays) nWorkDays -= vacationDays;
		return nWorkDays;
	}
	
	// compare the monthly pass with the 10-ride ticket
	private void calculate() {
		DecimalFormat format = new DecimalFormat("$#.00");
		// getTicketPrice must run before get10RidePrice and getZone, because it is the call that
		// fills in those values.
		TicketPrice ticketPrice = new TicketPrice(distance);
		
		double fullFare = ticketPrice.getTicketPrice();
		double tenRidePrice = ticketPrice.get10RidePrice();
		
		int weekdays = numWorkDaysInMonth();
		String monthName = String.valueOf(monthSpinner.getSelectedItem());
		String daysText = ": " + weekdays;
		String zoneText = ticketPrice.getZone();
		// The per-ride monthly cost assumes two rides per work day; for example, 116.00 over 20
		// work days is 116 / 40 = $2.90.
		String monthlyText = " Monthly Pass: " + format.format(fullFare/(weekdays*2));
		String ridePriceText = "Price / ride with 10-Ride Ticket: " + format.format(tenRidePrice/10.0);
		String fullFareText = "Cost of Monthly Pass: " + format.format(fullFare);
		// For example, a 38.00 ticket gives 3.80 per ride, and 3.80 × 2 rides × 20 days = 152.00,
		// which a 116.00 monthly pass beats.
		double tenRideValue = (tenRidePrice/10.0)*2*weekdays; // two rides per work day
		String tenRideText = "Cost of 10-Ride Ticket: " + format.format(tenRideValue);
		
		outputTextView.setText("Number of work days in " + monthName + daysText + "\n" +
				"Price / ride with Zone " + zoneText + monthlyText + "\n" +
				ridePriceText + "\n" + fullFareText + "\n" + tenRideText);
		
		// A tie is reported as the 10-ride ticket, because the comparison is strict.
		if (fullFare < tenRideValue) {
			winnerView.setText("Monthly Pass"); // for the month
		} else {
			winnerView.setText("10-Ride Ticket");
		}
		
	}

	void showToast(String x) {
		Toast.makeText(this, x, Toast.LENGTH_SHORT).show();
	}
	
	// returns a string containing list of holidays in this month
	private String listOfHolidays() {
		// Months without an entry return an empty string; refreshHolidayList calls this only when
		// nHolidays is above zero.
		switch(month) {
		case 1: return "New Year, MLK";
		case 2: return "President's Day";
		case 5: return "Memorial Day";
		case 7: return "July 4th";
		case 9: return "Labor Day";
		case 10: return "Columbus Day";
		case 11: return "Veterans Day, Thanksgiving";
		case 12: return "Christmas";
		}
		return "";
	}
}
