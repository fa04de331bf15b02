/*
 * Holds one line's weekday, Saturday and Sunday timetables in both directions and answers trip
 * queries over them. The constructor parses six CSV readers into inherited table and train-number
 * fields. nextTrain picks a day's pair of tables, listTrain picks the direction and turns stop
 * indices into table rows, and the inherited nextTrain2 fills the shared result list. Stop indices
 * follow Outbound_Stop order, and getStop and getZone turn them into fare zones that drive
 * getDistance and the prorated monthly ticket value.
 */
package com.dormenia.metra;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Bnsf extends MetraBase {
    /**
     * Shared parser whose TrainNumber() returns the header of the file it parsed last, so each
     * TrainNumber call must directly follow its own MakeArray.
     */
    CsvToArray csvToArray;

    /**
     * Each reader is read in full, in this order: inbound weekday, Saturday, Sunday, then outbound
     * weekday, Saturday, Sunday.
     */
    public Bnsf(BufferedReader inbound, BufferedReader inboundSat, BufferedReader inboundSun, BufferedReader outbound, BufferedReader outboundSat, BufferedReader outboundSun) {
        csvToArray = new CsvToArray();
        InBound = csvToArray.MakeArray(inbound);
        InBoundTrainNumber = csvToArray.TrainNumber();
        InBoundSat = csvToArray.MakeArray(inboundSat);
        InBoundSatTrainNumber = csvToArray.TrainNumber();
        InBoundSun = csvToArray.MakeArray(inboundSun);
        InBoundSunTrainNumber = csvToArray.TrainNumber();

        OutBound = csvToArray.MakeArray(outbound);
        OutBoundTrainNumber = csvToArray.TrainNumber();
        OutBoundSat = csvToArray.MakeArray(outboundSat);
        OutBoundSatTrainNumber = csvToArray.TrainNumber();
        OutBoundSun = csvToArray.MakeArray(outboundSun);
        OutBoundSunTrainNumber = csvToArray.TrainNumber();
    }

    /**
     * The cases follow Outbound_Stop declaration order, so getStop(i) equals
     * Outbound_Stop.values()[i] for 0 through 25; any other index, negatives included, falls back
     * to AURORA.
     */
    static Outbound_Stop getStop(int index) {
        switch (index) {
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
                return Outbound_Stop.AURORA;
        }
    }

    /**
     * Every Outbound_Stop constant has a case here, grouping the stops into zones A through H.
     */
    static Zone getZone(Outbound_Stop stop) {
        switch (stop) {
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
                return Zone.A;
        }
    }

    @Override
    public int getDistance(int from, int to) {
        // Counts zone steps as the absolute gap between the two zones' positions in Zone's
        // declaration order, so it is the same in both directions and zero inside one zone, as
        // from HALSTED to CHICAGO.
        return Math.abs(getZone(getStop(from)).ordinal() - getZone(getStop(to)).ordinal());
    }

    public static String getMonthlyPrice(int from, int to) {
        return getMonthlyPrice(getStop(from), getStop(to));
    }

    static String getMonthlyPrice(Outbound_Stop from, Outbound_Stop to) {
        // TicketPrice gets the same zone-step count as getDistance and supplies the full monthly
        // fare and the zone label used in the message.
        TicketPrice ticketPrice = new TicketPrice(Math.abs(getZone(from).ordinal() - getZone(to).ordinal()));
        double monthlyPrice = ticketPrice.getTicketPrice();
        String zone = ticketPrice.getZone();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        // Prorates over the real length of the current month, read from the device clock at call
        // time.
        int daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        double pricePerDay = monthlyPrice / daysInMonth;
        // Remaining days of the month, plus half a day when still before noon
        double worth = (pricePerDay * (daysInMonth - now.get(Calendar.DAY_OF_MONTH))) + (hour >= 12 ? 0.0d : pricePerDay / 2.0d);
        // Example: a 300.00 fare in a 30-day month on the 10th at 9:00 gives 10.00 per day, times
        // 20 remaining days is 200.00, plus 5.00 before noon, so 205.00; on the last day after
        // noon it is 0.00.
        return "The worth of your zone " + zone + " monthly ticket is about $" + String.format("%.2f", worth) + " today.";
    }

    void listTrain(String[][] outboundTable, String[][] inboundTable, Date date, int from, int to, int howIndex) {
        // Outbound tables store stops in reverse order, so the indices are flipped into row
        // numbers before the search.
        if (isOutbound(from, to)) {
            // With 26 stops, from 25 (CHICAGO) becomes row 0 and to 2 (NAPERVILLE) becomes row 23.
            int fromRow = (Outbound_Stop.values().length - 1) - from;
            int toRow = (Outbound_Stop.values().length - 1) - to;
            WestEast = bound.WEST_BOUND;
            nextTrain2(outboundTable, date, fromRow, toRow, howIndex);
            return;
        }
        // Inbound tables use stop indices directly as row numbers.
        WestEast = bound.EAST_BOUND;
        nextTrain2(inboundTable, date, from, to, howIndex);
    }

    @Override
    public ArrayList<DepartArrive> nextTrain(Calendar calendar, int from, int to, int howIndex) {
        Date time = calendar.getTime();
        // The result lists are reused fields, so every call empties them first and a list returned
        // earlier is emptied and refilled.
        departArriveList.clear();
        inMotionList.clear();
        // howIndex 0 picks the schedule from the calendar's day of week; 1, 2 and 3 force weekday,
        // Saturday and Sunday.
        if (howIndex == 0) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                dayKind = day_kind.SATURDAY;
                listTrain(OutBoundSat, InBoundSat, time, from, to, howIndex);
                return departArriveList;
            } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                dayKind = day_kind.SUNDAY;
                listTrain(OutBoundSun, InBoundSun, time, from, to, howIndex);
                return departArriveList;
            } else {
                dayKind = day_kind.WEEKDAY;
                listTrain(OutBound, InBound, time, from, to, howIndex);
            }
        } else if (howIndex != 1) {
            if (howIndex != 2) {
                if (howIndex == 3) {
                    dayKind = day_kind.SUNDAY;
                    listTrain(OutBoundSun, InBoundSun, time, from, to, howIndex);
                }
            } else {
                dayKind = day_kind.SATURDAY;
                listTrain(OutBoundSat, InBoundSat, time, from, to, howIndex);
            }
        } else {
            dayKind = day_kind.WEEKDAY;
            listTrain(OutBound, InBound, time, from, to, howIndex);
        }
        return departArriveList;
    }

    /**
     * This order defines the stop indices used throughout and the inbound table row order;
     * reordering it changes getStop results and listTrain's row flip.
     */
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
