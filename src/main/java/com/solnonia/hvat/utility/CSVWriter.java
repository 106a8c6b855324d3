/*
 * Writes each string array as one CSV line to a PrintWriter over the given FileWriter, using comma
 * separators, double-quote quoting and a \n line end. Nothing is forced out until flush is called.
 */
package com.solnonia.hvat.utility;

import java.io.FileWriter;
import java.io.PrintWriter;

public final class CSVWriter {
    public final char escapechar;
    public final String lineEnd;
    public final PrintWriter pw;
    public final char quotechar;
    public final char separator;

    public CSVWriter(FileWriter fileWriter) {
        this.pw = new PrintWriter(fileWriter);
        this.separator = ',';
        this.quotechar = '\"';
        this.escapechar = '\"';
        this.lineEnd = "\n";
    }

    /**
     * Every non-null value is quoted, and null becomes an empty field with no quotes. A quote
     * character is doubled, as CSVReader reads it: a"b is written as "a""b".
     */
    public final void writeNext(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // A separator goes before every field but the first, so {"a", null, "b"} becomes
            // "a",,"b", and an empty array writes only the line end.
            if (i != 0) {
                sb.append(this.separator);
            }
            String value = values[i];
            if (value != null) {
                char quotechar = this.quotechar;
                // A zero quote char would mean unquoted output, but this constructor always sets
                // one, so every non-null value is wrapped in quotes.
                if (quotechar != 0) {
                    sb.append(quotechar);
                }
                for (int j = 0; j < value.length(); j++) {
                    char charAt = value.charAt(j);
                    char escapechar = this.escapechar;
                    if (escapechar != 0 && charAt == quotechar) {
                        sb.append(escapechar);
                        sb.append(charAt);
                    } else if (escapechar != 0 && charAt == escapechar) {
                        sb.append(escapechar);
                        sb.append(charAt);
                    } else {
                        sb.append(charAt);
                    }
                }
                if (quotechar != 0) {
                    sb.append(quotechar);
                }
            }
        }
        sb.append(this.lineEnd);
        // PrintWriter does not throw IOException; a failed write shows only through its
        // checkError.
        this.pw.write(sb.toString());
    }

    public final void flush() {
        this.pw.flush();
    }
}
