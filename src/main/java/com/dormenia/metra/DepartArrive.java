/*
 * Holds one train trip: departure and arrival times as text, an express flag, an index and the
 * train number, read through getters and shown through toString.
 */
package com.dormenia.metra;

public class DepartArrive {
    boolean express;
    String depart;
    String arrive;
    int index;
    String TrainNumber;

    public DepartArrive(boolean express, String depart, String arrive, int index, String trainNumber) {
        this.express = express;
        this.depart = depart;
        this.arrive = arrive;
        this.index = index;
        TrainNumber = trainNumber;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(depart);
        stringBuffer.append(" - ");
        stringBuffer.append(arrive);
        // Example: depart 6:10, arrive 7:02 and express give "6:10 - 7:02 (E)".
        if (express) {
            stringBuffer.append(" (E)");
        }
        return stringBuffer.toString();
    }

    public String getDepart() {
        return depart;
    }

    public String getArrive() {
        return arrive;
    }

    public int getIndex() {
        return index;
    }
}
