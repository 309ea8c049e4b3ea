/*
 * A plain holder built in code, not from JSON; both fields are public and mutable.
 */
package dravoto.shalasafar.ModelData;

import java.io.Serializable;

/** One drawer row: an icon resource and its text. */
public class Navigation implements Serializable {

    public int icon;
    public String name;

    public Navigation(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
