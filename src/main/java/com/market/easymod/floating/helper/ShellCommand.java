package com.market.easymod.floating.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a command line through Runtime.exec, which splits it on whitespace without shell parsing.
 */
public class ShellCommand {

    /**
     * Reads both outputs until the process exits, then returns stdout followed by stderr, each line
     * ending in "\n". On failure the trace is printed and whatever text was gathered so far is returned,
     * possibly "".
     */
    public static String runCommand(String command) {
        StringBuffer output = new StringBuffer();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            // stderr is drained at the same time, so neither pipe can fill and block the process.
            StringBuffer errors = new StringBuffer();
            Thread errorReader = readLinesAsync(process.getErrorStream(), errors);
            String line = null;

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();

            errorReader.join();
            output.append(errors);
            process.waitFor();

            process.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return output.toString();
    }

    /**
     * Returns only stdout lines, without line terminators. Errors are swallowed and give an empty
     * or partial list, never null.
     */
    public static List<String> runCommandLines(String command) {
        List<String> data = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(command);
            Thread errorReader = readLinesAsync(process.getErrorStream(), new StringBuffer());
            String line;

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
            while ((line = reader.readLine()) != null) {
                data.add(line);
            }
            reader.close();
            errorReader.join();
            process.waitFor();

            process.destroy();

        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return data;
    }

    /**
     * Reads the stream to its end on a new thread, appending each line with "\n" to out.
     */
    private static Thread readLinesAsync(final InputStream in, final StringBuffer out) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in), 8192);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line).append("\n");
                    }
                    reader.close();
                } catch (IOException e) {
                }
            }
        });
        thread.start();
        return thread;
    }
}
