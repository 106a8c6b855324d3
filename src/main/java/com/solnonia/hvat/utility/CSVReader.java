/*
 * Splits lines from br into fields at separator, honouring quotechar; readNext pulls lines through
 * getNextLine and keeps pulling while a quoted field is still open. There is no constructor, so
 * br, separator and quotechar must be assigned and hasNext set to true before reading. While
 * hasNext is false, every read returns null.
 */
package com.solnonia.hvat.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public final class CSVReader {
    public char quotechar;
    public char separator;
    public boolean hasNext;
    public BufferedReader br;
    public boolean linesSkiped;

    public final String getNextLine() throws IOException {
        BufferedReader bufferedReader = this.br;
        if (!this.linesSkiped) {
            this.linesSkiped = true;
        }
        String line = bufferedReader.readLine();
        if (line == null) {
            this.hasNext = false;
        }
        if (this.hasNext) {
            return line;
        }
        return null;
    }

    public final String[] readNext() throws IOException {
        String nextLine = getNextLine();
        if (!this.hasNext) {
            return null;
        }
        char quotechar = this.quotechar;
        char separator = this.separator;
        if (nextLine == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        StringBuffer stringBuffer = new StringBuffer();
        boolean inQuotes = false;
        // A quoted field may continue on following lines
        do {
            // A quote still open at line end keeps a line break in the field and reads the next
            // line; if the stream ends first, the fields so far, including the partial one, are
            // returned.
            if (inQuotes) {
                stringBuffer.append("\n");
                nextLine = getNextLine();
                if (nextLine == null) {
                    break;
                }
            }
            for (int i = 0; i < nextLine.length(); i++) {
                char charAt = nextLine.charAt(i);
                if (charAt == quotechar) {
                    if (inQuotes && nextLine.length() > i + 1 && nextLine.charAt(i + 1) == quotechar) {
                        // Doubled quote inside a quoted field is a literal quote
                        stringBuffer.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                        // The quote still toggles quoting, but it is also kept as text when it
                        // lies past index 2 with no separator on either side: abc"d"e gives the
                        // single field abc"d"e.
                        if (i > 2 && nextLine.charAt(i - 1) != separator && nextLine.length() > i + 1 && nextLine.charAt(i + 1) != separator) {
                            stringBuffer.append(charAt);
                        }
                    }
                } else if (charAt != separator || inQuotes) {
                    stringBuffer.append(charAt);
                } else {
                    arrayList.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
            }
        } while (inQuotes);
        // The last field has no trailing separator, so it is added here: an empty line gives one
        // empty field, and a, gives a and an empty field.
        arrayList.add(stringBuffer.toString());
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }
}
