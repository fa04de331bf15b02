package com.dormenia.metra;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Timetable for this line. Weekday, Saturday and Sunday tables are kept for each direction, with
 * each table's header row stored as its train numbers.
 */
public class Bnsf extends MetraBase {
    CsvToArray csvToArray;

    /**
     * Readers must come in this order: inbound weekday, Saturday, Sunday, then outbound weekday,
     * Saturday, Sunday. TrainNumber() only returns the header of the latest MakeArray call, so
     * each one must be read straight after its table.
     */
    public Bnsf(BufferedReader bufferedReader, BufferedReader bufferedReader2, BufferedReader bufferedReader3, BufferedReader bufferedReader4, BufferedReader bufferedReader5, BufferedReader bufferedReader6) {
        csvToArray = new CsvToArray();
        InBound = csvToArray.MakeArray(bufferedReader);
        InBoundTrainNumber = csvToArray.TrainNumber();
        InBoundSat = csvToArray.MakeArray(bufferedReader2);
        InBoundSatTrainNumber = csvToArray.TrainNumber();
        InBoundSun = csvToArray.MakeArray(bufferedReader3);
        InBoundSunTrainNumber = csvToArray.TrainNumber();

        OutBound = csvToArray.MakeArray(bufferedReader4);
        OutBoundTrainNumber = csvToArray.TrainNumber();
        OutBoundSat = csvToArray.MakeArray(bufferedReader5);
        OutBoundSatTrainNumber = csvToArray.TrainNumber();
        OutBoundSun = csvToArray.MakeArray(bufferedReader6);
        OutBoundSunTrainNumber = csvToArray.TrainNumber();
    }

    /**
     * Maps a stop index to the stop in Outbound_Stop declaration order, from 0 = AURORA to 25 =
     * CHICAGO. Any other index falls back to AURORA.
     */
    static Outbound_Stop getStop(int i) {
        Outbound_Stop outbound_Stop = Outbound_Stop.AURORA;
        switch (i) {
            case 0:
                return Outbound_Stop.AURORA;
            case 1:
                return Outbound_Stop.ROUTE59;
            case 2:
                return Outbound_Stop.NAPERVILLE;
            case 3:
                return Outbound_Stop.LISLE;
            case 4:
                return Outbound_Stop.BELMONT;
            case 5:
                return Outbound_Stop.DOWNERS_GROVE;
            case 6:
                return Outbound_Stop.FAIRVIEW;
            case 7:
                return Outbound_Stop.WESTMONT;
            case 8:
                return Outbound_Stop.CLARENDON_HILLS;
            case 9:
                return Outbound_Stop.WEST_HINSDALE;
            case 10:
                return Outbound_Stop.HINSDALE;
            case 11:
                return Outbound_Stop.HIGHLANDS;
            case 12:
                return Outbound_Stop.WESTERN_SPRINGS;
            case 13:
                return Outbound_Stop.LAGRANGE_STONE;
            case 14:
                return Outbound_Stop.LAGRANGE;
            case 15:
                return Outbound_Stop.CONGRESS_PARK;
            case 16:
                return Outbound_Stop.BROOKFIELD;
            case 17:
                return Outbound_Stop.HOLLYWOOD;
            case 18:
                return Outbound_Stop.RIVERSIDE;
            case 19:
                return Outbound_Stop.HARLEM;
            case 20:
                return Outbound_Stop.BERWYN;
            case 21:
                return Outbound_Stop.LAVERGNE;
            case 22:
                return Outbound_Stop.CICERO;
            case 23:
                return Outbound_Stop.WESTERN;
            case 24:
                return Outbound_Stop.HALSTED;
            case 25:
                return Outbound_Stop.CHICAGO;
            default:
                return outbound_Stop;
        }
    }

    /**
     * Groups stops into fare zones, with CHICAGO side in A and AURORA in H. Fares rest on the gap
     * between Zone ordinals.
     */
    static Zone getZone(Outbound_Stop outbound_Stop) {
        Zone zone = Zone.A;
        switch (outbound_Stop) {
            case CHICAGO:
            case HALSTED:
            case WESTERN:
                return Zone.A;
            case CICERO:
            case LAVERGNE:
            case BERWYN:
            case HARLEM:
                return Zone.B;
            case RIVERSIDE:
            case HOLLYWOOD:
            case BROOKFIELD:
            case CONGRESS_PARK:
            case LAGRANGE:
            case LAGRANGE_STONE:
                return Zone.C;
            case WESTERN_SPRINGS:
            case HIGHLANDS:
            case HINSDALE:
            case WEST_HINSDALE:
            case CLARENDON_HILLS:
            case WESTMONT:
                return Zone.D;
            case FAIRVIEW:
            case DOWNERS_GROVE:
            case BELMONT:
            case LISLE:
                return Zone.E;
            case NAPERVILLE:
                return Zone.F;
            case ROUTE59:
                return Zone.G;
            case AURORA:
                return Zone.H;
            default:
                return zone;
        }
    }

    @Override
    public int getDistance(int i, int i2) {
        Outbound_Stop stop = getStop(i);
        Outbound_Stop stop2 = getStop(i2);
        // Symmetric, and 0 for two stops in the same zone. If Zone declares A to H in order,
        // NAPERVILLE (F) to CHICAGO (A) gives 5.
        return Math.abs(getZone(stop).ordinal() - getZone(stop2).ordinal());
    }

    public static String getMonthlyPrice(int index1, int index2) {
        Outbound_Stop outbound_Stop = getStop(index1);
        Outbound_Stop outbound_Stop2 = getStop(index2);
        return getMonthlyPrice(outbound_Stop, outbound_Stop2);
    }

    /**
     * Prorates the monthly fare over the days left in the month. At 100.00 in a 30-day month, on
     * the 20th before noon: 100/30*10 + 100/60 = 35.00. After noon it is 33.33.
     */
    static String getMonthlyPrice(Outbound_Stop outbound_Stop, Outbound_Stop outbound_Stop2) {
        Zone zone = getZone(outbound_Stop);
        Zone zone2 = getZone(outbound_Stop2);
        TicketPrice ticketPrice = new TicketPrice(Math.abs(zone.ordinal() - zone2.ordinal()));
        double value = ticketPrice.getTicketPrice();
        String zone3 = ticketPrice.getZone();
        Calendar instance = Calendar.getInstance();
        int i = instance.get(Calendar.HOUR_OF_DAY);
        // 28 to 31, depending on the current month.
        int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
        double valueT = value / (double) actualMaximum;
        // Remaining days of the month, plus half a day when still before noon
        double value2 = (valueT * ((double) (actualMaximum - instance.get(Calendar.DAY_OF_MONTH)))) + (i >= 12 ? 0.0d : valueT / 2.0d);
        return "The worth of your zone " + zone3 + " monthly ticket is about $" + String.format("%.2f", Double.valueOf(value2)) + " today.";
    }

    void listTrain(String[][] strArr, String[][] strArr2, Date date, int index1, int index2, int index3) {
        if (isOutbound(index1, index2)) {
            // Outbound tables list stops in the opposite order to the indices, so indices are
            // mirrored. With 26 stops, index 0 becomes 25.
            int length = (Outbound_Stop.values().length - 1) - index1;
            int length2 = (Outbound_Stop.values().length - 1) - index2;
            WestEast = bound.WEST_BOUND;
            nextTrain2(strArr, date, length, length2, index3);
            return;
        }
        WestEast = bound.EAST_BOUND;
        nextTrain2(strArr2, date, index1, index2, index3);
    }

    @Override
    public ArrayList<DepartArrive> nextTrain(Calendar calendar, int index1, int index2, int index3) {
        Date time = calendar.getTime();
        // The same list instance is returned on every call, so earlier results are wiped here.
        departArriveList.clear();
        inMotionList.clear();
        if (index3 == 0) {
            // Calendar.SATURDAY is 7 and Calendar.SUNDAY is 1.
            if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
                dayKind = day_kind.SATURDAY;
                listTrain(OutBoundSat, InBoundSat, time, index1, index2, index3);
                return departArriveList;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                dayKind = day_kind.SUNDAY;
                listTrain(OutBoundSun, InBoundSun, time, index1, index2, index3);
                return departArriveList;
            } else {
                dayKind = day_kind.WEEKDAY;
                listTrain(OutBound, InBound, time, index1, index2, index3);
            }
        } else if (index3 != 1) {
            if (index3 != 2) {
                if (index3 == 3) {
                    dayKind = day_kind.SUNDAY;
                    listTrain(OutBoundSun, InBoundSun, time, index1, index2, index3);
                }
            } else {
                dayKind = day_kind.SATURDAY;
                listTrain(OutBoundSat, InBoundSat, time, index1, index2, index3);
            }
        } else {
            dayKind = day_kind.WEEKDAY;
            listTrain(OutBound, InBound, time, index1, index2, index3);
        }
        return departArriveList;
    }

    enum Outbound_Stop {
        AURORA,
        ROUTE59,
        NAPERVILLE,
        LISLE,
        BELMONT,
        DOWNERS_GROVE,
        FAIRVIEW,
        WESTMONT,
        CLARENDON_HILLS,
        WEST_HINSDALE,
        HINSDALE,
        HIGHLANDS,
        WESTERN_SPRINGS,
        LAGRANGE_STONE,
        LAGRANGE,
        CONGRESS_PARK,
        BROOKFIELD,
        HOLLYWOOD,
        RIVERSIDE,
        HARLEM,
        BERWYN,
        LAVERGNE,
        CICERO,
        WESTERN,
        HALSTED,
        CHICAGO
    }
}
