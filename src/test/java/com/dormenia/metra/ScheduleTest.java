/*
 * Tests of the timetable model without any activity. Bnsf is built from six CSV assets: inbound
 * weekday, Saturday and Sunday, then outbound in the same order. Its table choice, stop listing,
 * express rule and time parsing are checked. Other tests exercise CsvToArray on an in-memory
 * string, the static zone, distance and monthly-price methods, and TicketPrice on its own.
 */
package com.dormenia.metra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private static BufferedReader asset(String name) throws IOException {
        // Each call opens a fresh UTF-8 reader. A new Bnsf therefore reads every table from its
        // start.
        return new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8"));
    }

    private static Bnsf bnsf() throws IOException {
        // The constructor takes the readers in a fixed order: inbound weekday, Saturday, Sunday,
        // then outbound weekday, Saturday, Sunday.
        return new Bnsf(asset("f_inbound.csv"), asset("f_inboundSat.csv"), asset("f_inboundSun.csv"),
                asset("f_outbound.csv"), asset("f_outboundSat.csv"), asset("f_outboundSun.csv"));
    }

    private static Calendar on(int dayOfWeek) {
        // Only the weekday is changed; the date and time stay at now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return calendar;
    }

    /** Outbound trips read the outbound tables with mirrored rows; the day kind picks the table. */
    @Test
    public void dayKindAndDirectionPickTheTable() throws IOException {
        Bnsf schedule = bnsf();
        ArrayList<DepartArrive> trains = schedule.nextTrain(on(Calendar.SATURDAY), 25, 0, 0);
        assertEquals(9, trains.size());
        assertEquals("7:40 AM - 8:55 AM 1301", trains.get(0) + " " + trains.get(0).TrainNumber);
        trains = schedule.nextTrain(on(Calendar.MONDAY), 0, 25, 3);
        assertEquals("7:30 AM - 8:45 AM 1400", trains.get(0) + " " + trains.get(0).TrainNumber);
        // Both Sunday calls pass 1 as the last argument and still get weekday results: 24 trains
        // here, weekday train 1223 below. So that argument, not the calendar alone, steers the
        // table.
        trains = schedule.nextTrain(on(Calendar.SUNDAY), 0, 25, 1);
        assertEquals(24, trains.size());
        // Hinsdale to Naperville: rows 15 to 23 of the outbound weekday table
        trains = schedule.nextTrain(on(Calendar.SUNDAY), 10, 2, 1);
        assertEquals("4:50 PM - 5:07 PM (E) 1223", trains.get(11) + " " + trains.get(11).TrainNumber);

        // Row 11 is the same train DetailsActivityTest touches. The call fills stopsList with each
        // station where that column has a time, from origin to destination, and sets trainNumber
        // from the header.
        schedule.FigureOutStops(10, 2, 11, 1, RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.stops_bnsf));
        assertEquals("[Hinsdale, Lisle, Naperville]", schedule.stopsList.toString());
        assertEquals("1223", schedule.trainNumber);
    }

    /** Express: stopping at no more than half the rows of the trip. */
    @Test
    public void expressRule() throws IOException {
        Bnsf schedule = bnsf();
        // Each table is a single column. The first leaves its only middle row empty and counts as
        // express; the second stops at one of its two middle rows and does not.
        assertTrue(schedule.isExpress(new String[][] {{"8:00 AM"}, {null}, {"8:10 AM"}}, 0, 0, 2));
        assertFalse(schedule.isExpress(new String[][] {{"8:00 AM"}, {"8:05 AM"}, {null}, {"8:10 AM"}}, 0, 0, 3));
    }

    /** 12:xx AM and 1:xx AM belong to the next day; noon and late morning do not. */
    @Test
    public void timesAfterMidnightCountAsTheNextDay() throws IOException {
        Bnsf schedule = bnsf();
        // Parsing 12:xx and 1:xx AM onto the next day keeps a late trip's times increasing, as the
        // 75-minute total across midnight needs.
        assertTrue(schedule.createDate("12:05 AM").after(schedule.createDate("11:50 PM")));
        assertTrue(schedule.createDate("1:15 AM").after(schedule.createDate("11:50 PM")));
        assertTrue(schedule.createDate("11:15 AM").before(schedule.createDate("11:50 PM")));
        assertTrue(schedule.createDate("12:30 PM").before(schedule.createDate("1:00 PM")));
        assertNull(schedule.createDate("soon"));
    }

    /** The header gives the train numbers; cells are trimmed and "null" means no stop. */
    @Test
    public void csvHeaderAndNullCells() {
        CsvToArray csv = new CsvToArray();
        // The header row gives the train numbers and is not part of the table. Cells are trimmed
        // and "null" becomes null. The extra "x" past the header's two columns is dropped, and the
        // short last row is padded with null.
        String[][] table = csv.MakeArray(new BufferedReader(new StringReader(" 101, 103\n8:00 AM ,null\n8:05 AM,9:00 AM,x\n9:00 AM\n")));
        assertArrayEquals(new String[] {"101", "103"}, csv.TrainNumber());
        assertArrayEquals(new String[] {"8:00 AM", null}, table[0]);
        assertArrayEquals(new String[] {"8:05 AM", "9:00 AM"}, table[1]);
        // a short row keeps its missing cells null
        assertArrayEquals(new String[] {"9:00 AM", null}, table[2]);
    }

    /** Zones, the distance between them and the fares that rest on it. */
    @Test
    public void zonesAndFares() throws IOException {
        Bnsf schedule = bnsf();
        assertEquals(Bnsf.Outbound_Stop.NAPERVILLE, Bnsf.getStop(2));
        assertEquals(MetraBase.Zone.F, Bnsf.getZone(Bnsf.getStop(2)));
        // Distance is the zone gap and does not depend on order; stations 3 and 6 share a zone, so
        // their distance is 0.
        assertEquals(5, schedule.getDistance(2, 25));
        assertEquals(5, schedule.getDistance(25, 2));
        assertEquals(0, schedule.getDistance(3, 6));
        assertEquals(7, schedule.getDistance(0, 25));

        // The argument is a distance, and 7 prices zone H. Distance 8 lies outside the table and
        // gets 0 with zone "A".
        TicketPrice fare = new TicketPrice(7);
        assertEquals(239.25, fare.getTicketPrice(), 0.001);
        assertEquals(78.50, fare.get10RidePrice(), 0.001);
        assertEquals("H", fare.getZone());
        fare = new TicketPrice(4);
        // Each case reads getTicketPrice before get10RidePrice, and the test keeps that order.
        fare.getTicketPrice();
        assertEquals(64.25, fare.get10RidePrice(), 0.001);
        fare = new TicketPrice(8);
        assertEquals(0, fare.getTicketPrice(), 0.001);
        assertEquals("A", fare.getZone());
    }

    /** Job 14: the monthly ticket's worth today is prorated over the days left, half a day before noon. */
    @Test
    public void monthlyTicketWorthToday() {
        Launch.fixClock(Calendar.WEDNESDAY, 10, 0);
        Calendar now = Calendar.getInstance();
        int days = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Before noon today counts as half a day. On the 30th of a 30-day month at 10:00, 210.25 /
        // 30 × 0.5 gives $3.50; at 14:00 it gives $0.00.
        double left = days - now.get(Calendar.DAY_OF_MONTH) + 0.5;
        assertEquals(String.format("The worth of your zone F monthly ticket is about $%.2f today.", 210.25 / days * left),
                Bnsf.getMonthlyPrice(2, 25));
        // After noon the half day drops out. The stations are also passed the other way round,
        // which gives the same zone F price.
        Launch.fixClock(Calendar.WEDNESDAY, 14, 0);
        assertEquals(String.format("The worth of your zone F monthly ticket is about $%.2f today.", 210.25 / days * (left - 0.5)),
                Bnsf.getMonthlyPrice(25, 2));
    }
}
