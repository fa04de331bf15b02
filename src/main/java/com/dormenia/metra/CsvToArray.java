/*
 * Turns one CSV timetable into a header array and a body grid, with opencsv reading every row.
 * MakeArray must run before TrainNumber, which returns the header of the file parsed most
 * recently.
 */
package com.dormenia.metra;

import android.util.Log;

import com.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

public class CsvToArray {
    /**
     * Trimmed header of the last parsed file, replaced on each successful MakeArray.
     */
    String[] trainArr;

    public String[] TrainNumber() {
        return trainArr;
    }

    public String[][] MakeArray(BufferedReader bufferedReader) {
        List<String[]> myEntries;
        String[][] values = null;
        try {
            CSVReader reader = new CSVReader(bufferedReader);
            myEntries = reader.readAll();
            values = myEntries.toArray(new String[myEntries.size()][]);
        } catch (IOException e) {
            Log.d("csv to array", e.getMessage());
            // On a read failure the result is null and the previous header stays in trainArr.
            return null;
        }

        // The width comes from the header. Longer rows are cut to it. A shorter row leaves its
        // missing cells null.
        int cells = values[0].length;
        int rows = values.length;

        // First row holds the train numbers, the rest is the timetable
        String[][] finalArr = new String[rows-1][cells];
        trainArr = new String[cells];
        for (int i = 0; i < cells; i++) {
            trainArr[i] = values[0][i].trim();
        }

        try {
            for (int i = 1, j = 0; i < values.length; i++, j++) {
                for (int x = 0; x < cells && x < values[i].length; x++) {
                    values[i][x] = values[i][x].trim();
                    // The literal text null marks an empty cell and becomes a real null.
                    if (values[i][x].equals("null")) {
                        values[i][x] = null;
                    }
                    finalArr[j][x] = values[i][x];
                }
            }
        } catch (Exception e) {
            // A failure partway through is only logged; rows filled so far are returned and the
            // rest stay null.
            Log.wtf("csv", "wtf exception [" + e.getMessage() + "]");
        }
        return finalArr;
    }
}
