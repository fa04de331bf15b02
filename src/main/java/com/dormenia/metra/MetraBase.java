/*
 * Holds timetables as 2D string arrays, with stops as rows, trains as columns and null for a stop
 * a train skips, plus a parallel train-number array for each day kind and direction. nextTrain2
 * walks every train that serves both a from-row and a to-row: it adds each one to
 * departArriveList, adds those running at a given moment to inMotionList, and on pass 0 records
 * the first departure not before that moment. createDate places "h:mm a" times on the date
 * captured by populateLeaveTimes, so that date must be set before times are compared.
 * FigureOutStops fills stopsList and timesList with one train's stops and times.
 */
package com.dormenia.metra;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public abstract class MetraBase {
    enum day_kind {
        WEEKDAY,
        SATURDAY,
        SUNDAY
    }
    enum bound {
        EAST_BOUND,
        WEST_BOUND
    }
    enum Zone {
        A, B, C, D, E, F, G, H, I, J, K
    }

    abstract int getDistance(int a, int b);

    /**
     * Gets one entry per train serving both rows on every nextTrain2 call; nothing here clears it.
     */
    ArrayList<DepartArrive> departArriveList = new ArrayList<DepartArrive>();
    ArrayList<DepartArrive> inMotionList = new ArrayList<>();
    public ArrayList<DepartArrive> getInMotionList() {return inMotionList;}
    /**
     * Parses the strings createDate builds, month/day/year then hour:minutes AM/PM; the US locale
     * keeps the AM/PM text parsing the same on any device.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy h:mm a", Locale.US);
    ArrayList<String> stopsList = new ArrayList<>();
    ArrayList<String> timesList = new ArrayList<>();
    /**
     * Each timetable is indexed [stop row][train column], and the same column index selects the
     * train number in the matching number array.
     */
    String InBound[][];
    String OutBound[][];
    String InBoundSat[][];
    String OutBoundSat[][];
    String InBoundSun[][];
    String OutBoundSun[][];
    bound WestEast;
    String InBoundTrainNumber[];
    String OutBoundTrainNumber[];
    String InBoundSatTrainNumber[];
    String OutBoundSatTrainNumber[];
    String InBoundSunTrainNumber[];
    String OutBoundSunTrainNumber[];
    /**
     * Set by nextTrain2's switch; popInMotionList reads it by column, so it is only valid after
     * nextTrain2 has chosen it.
     */
    String TrainNumberTable1[];
    String trainNumber;
    /**
     * Base date for createDate; mon is 1-based because populateLeaveTimes adds 1 to
     * Calendar.MONTH.
     */
    private int day, mon, year;
    day_kind dayKind;
    /**
     * Null when no train in the last nextTrain2 call leaves at or after the given time.
     */
    Date EarliestTrainTime = null;

    /**
     * Counts rows r up to but not including r1, so the destination stop is never counted.
     */
    int countStops(String[][] a, int c, int r, int r1) {
        int count = 0;
        for (int i = r; i < r1; i++)
            if (a[i][c] != null) count++;
        return count;
    }

    /**
     * A float keeps the ratio from truncating: over 8 rows, 4 stops give 0.5 and count as express,
     * while 5 give 0.625 and don't. When r equals r1 the ratio is 0/0, which is NaN, so the result
     * is false.
     */
    boolean isExpress(String[][] a, int c, int r, int r1) {
        float f = countStops(a, c, r, r1);
        if (f / (r1 - r) <= 0.5)
            return true;
        return false;
    }

    public MetraBase() {
        populateLeaveTimes();
    }

    /**
     * Takes the current date.
     */
    void populateLeaveTimes() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        day = c.get(Calendar.DATE);
        mon = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
    }
    /**
     * Takes a caller's calendar so times can be placed on a day other than today.
     */
    public void populateLeaveTimes(Calendar c) {
        c.getTime();
        day = c.get(Calendar.DATE);
        mon = c.get(Calendar.MONTH) + 1;
        year = c.get(Calendar.YEAR);
    }

    /**
     * Returns null here.
     */
    public ArrayList<DepartArrive> nextTrain (Calendar c, int r, int r1, int pass) {return null;}

    public Date getEarliestTrainTime() { return EarliestTrainTime; }

    /**
     * Returns null when the text cannot be parsed, because every exception is caught.
     */
    public Date createDate(String hrsMins) {
        try {
            String temp = String.format("%d/%d/%d %s", mon, day, year, hrsMins);
            Date departTime = sdf.parse(temp);
            // 12:xx AM and 1:xx AM belong to the following day
            if ((hrsMins.startsWith("12:") || hrsMins.startsWith("1:")) && hrsMins.endsWith("AM")) {
                // set date to next day
                Calendar c = Calendar.getInstance();
                // For example, "12:30 AM" is moved to 00:30 of the next day, so it sorts after an
                // evening train. "11:05 AM" is not moved because its prefix is "11:", not "1:".
                c.setTime(departTime);
                c.add(Calendar.DATE, 1);
                departTime = c.getTime();
            }
            return departTime;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * A move from a higher row index to a lower one counts as outbound; FigureOutStops flips rows
     * on this test.
     */
    boolean isOutbound(int from, int to) {
        return from > to;
    }

    /**
     * Adds train c only when d is strictly between its departure at row r and its arrival at row
     * r1; equal instants don't count, and an unparsable time skips the train.
     */
    void popInMotionList (String TimeTable[][], Date d, int r, int r1, int c) {
        Date i = createDate(TimeTable[r][c]);
        Date j = createDate(TimeTable[r1][c]);
        if (i != null && j != null) {
            if (d.after(i) && d.before(j))
                inMotionList.add(new DepartArrive(
                        isExpress(TimeTable, c, r, r1),
                        TimeTable[r][c],
                        TimeTable[r1][c],
                        c, TrainNumberTable1[c]));
        }
    }

    // pass 0 also records the earliest train time not yet departed
    void nextTrain2 (String TimeTable[][], Date d, int r, int r1, int pass) {
        // dayKind and WestEast must be set before the call; a null dayKind makes the switch throw
        // NullPointerException. EAST_BOUND selects the InBound number tables and any other value
        // selects OutBound.
        EarliestTrainTime = null;
        String TimeDepart = null;
        // pick the train number table for the day and direction
        switch (dayKind) {
            case WEEKDAY:
                if (WestEast == bound.EAST_BOUND) {
                    TrainNumberTable1 = InBoundTrainNumber;
                }
                else {
                    TrainNumberTable1 = OutBoundTrainNumber;
                }
                break;
            case SATURDAY:
                if (WestEast == bound.EAST_BOUND) {
                    TrainNumberTable1 = InBoundSatTrainNumber;
                }
                else {
                    TrainNumberTable1 = OutBoundSatTrainNumber;
                }
                break;
            case SUNDAY:
                if (WestEast == bound.EAST_BOUND) {
                    TrainNumberTable1 = InBoundSunTrainNumber;
                }
                else {
                    TrainNumberTable1 = OutBoundSunTrainNumber;
                }
                break;
        }
        // The column count comes from row 0, so every row must be at least that long.
        for (int c = 0; c < TimeTable[0].length; c++) {
            if (TimeTable[r][c] != null && TimeTable[r1][c] != null) {
                if (pass == 0) {
                    TimeDepart = TimeTable[r][c];
                    // store earliest train time

                    try {
                        // A departure at or after d qualifies, and only the first qualifying
                        // column in table order is kept. If createDate returns null, d.after
                        // throws, and the empty catch skips that train.
                        if (!d.after(createDate(TimeDepart)))
                            if (EarliestTrainTime == null)
                                EarliestTrainTime = createDate(TimeDepart);
                    } catch (Exception Ex) {
                        ;
                    }

                    // store trains in motion
                    popInMotionList(TimeTable, d, r, r1, c);
                }
                else
                    popInMotionList (TimeTable, d, r, r1, c);
                if (TimeTable[r1][c] != null) {
                    // Added whether or not the train has already left, so callers must filter by
                    // time themselves.
                    departArriveList.add(
                            new DepartArrive(
                                    isExpress(TimeTable, c, r, r1),
                                    TimeTable[r][c],
                                    TimeTable[r1][c], c, TrainNumberTable1[c]));
                }
            } // if (TimeTable[r][c] != null && TimeTable[r1][c] != null) {
        }
    }

    /**
     * Resets only these two lists; FigureOutStops appends to them, so call this first.
     */
    public void ClearLists () {
        stopsList = new ArrayList<String>();
        timesList = new ArrayList<String>();
    }
    /**
     * dayKind 0 and 1 select the weekday tables, 2 Saturday and 3 Sunday, and 0 is then re-chosen
     * below. The result is left in trainNumber, stopsList and timesList.
     */
    public void FigureOutStops(int FromStation1, int ToStation2, int c, int dayKind, String stops[]) {
        boolean inbound = true;
        String TT[][];
        if (FromStation1 < ToStation2) {
            inbound = true;
        }
        else {
            inbound = false;
        }
        // flip if outbound
        int len = stops.length - 1;
        // With 20 stops (len 19), a trip from 15 to 3 becomes rows 4 to 16. The caller's stops
        // array is reversed in place through Arrays.asList, so a second call with the same array
        // sees it back in the original order. Equal stations take the outbound tables without a
        // flip.
        int fromRow = FromStation1;
        int toRow = ToStation2;
        if (isOutbound(FromStation1, ToStation2)) {
            fromRow = len - fromRow;
            toRow = len - toRow;
            Collections.reverse(Arrays.asList(stops));
        }
        TT = null;
        switch(dayKind) {
            case 0:
            case 1:
                // Weekday
                if (inbound) {
                    trainNumber = InBoundTrainNumber[c];
                        TT = InBound;
                } else {
                    trainNumber = OutBoundTrainNumber[c];
                        TT = OutBound;
                }
                break;
            case 2:
                // Saturday
                if (inbound) {
                    trainNumber = InBoundSatTrainNumber[c];
                        TT = InBoundSat;
                } else {
                    trainNumber = OutBoundSatTrainNumber[c];
                        TT = OutBoundSat;
                }
                break;
            case 3:
                // Sunday
                if (inbound) {
                    trainNumber = InBoundSunTrainNumber[c];
                        TT = InBoundSun;
                } else {
                    trainNumber = OutBoundSunTrainNumber[c];
                        TT = OutBoundSun;
                }
                break;
        }
        // day kind 0 follows today's day of the week
        if (dayKind == 0) {
            // Uses the device clock, not the date set through populateLeaveTimes(Calendar).
            Calendar c1 = Calendar.getInstance();
            dayKind = c1.get(Calendar.DAY_OF_WEEK);
            switch (dayKind) {
                case Calendar.SUNDAY:
                    // Sunday
                    if (inbound) {
                        trainNumber = InBoundSunTrainNumber[c];
                            TT = InBoundSun;
                    } else {
                        trainNumber = OutBoundSunTrainNumber[c];
                            TT = OutBoundSun;
                    }
                    break;
                case Calendar.SATURDAY:
                    // Saturday
                    if (inbound) {
                        trainNumber = InBoundSatTrainNumber[c];
                            TT = InBoundSat;
                    } else {
                        trainNumber = OutBoundSatTrainNumber[c];
                            TT = OutBoundSat;
                    }
                    break;
                default:
                    // Weekday
                    if (inbound) {
                        trainNumber = InBoundTrainNumber[c];
                        TT = InBound;
                    } else {
                        trainNumber = OutBoundTrainNumber[c];
                        TT = OutBound;
                    }
                    break;
            }
        }
        // iterate through the array and get the times
        for (int i = fromRow; i <= toRow ; i++) {
            if (TT[i][c] != null) {
                stopsList.add(stops[i]);
                timesList.add(TT[i][c]);
            }
        }
    }
}
