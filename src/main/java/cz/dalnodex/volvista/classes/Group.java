/*
 * Holds a label string and a mutable list of child strings, starting empty.
 */
package cz.dalnodex.volvista.classes;

import java.util.ArrayList;
import java.util.List;

public class Group {
    public String string;
    public final List<String> children = new ArrayList<String>();

    public Group(String string) {
        this.string = string;
    }

}
