package com.pridezo.device;

public class ProcessUtils {

    /**
     * The pid of the first process in "ps" output whose name (the last column) is or starts with the given name;
     * -1 when there is none. The pid is the second column.
     */
    public static int findPid(String psOutput, String name) {
        if (psOutput == null || name == null) {
            return -1;
        }
        for (String line : psOutput.split("\n")) {
            String[] columns = line.trim().split("\\s+");
            if (columns.length < 2 || !columns[columns.length - 1].startsWith(name)) {
                continue;
            }
            try {
                return Integer.parseInt(columns[1]);
            } catch (NumberFormatException e) {
                // a header or a line of another shape
            }
        }
        return -1;
    }
}
