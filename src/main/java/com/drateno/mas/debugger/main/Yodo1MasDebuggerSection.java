package com.drateno.mas.debugger.main;

/**
 * A header row of the debugger's lists: a title and an optional detail.
 */
public class Yodo1MasDebuggerSection {
    public final String title;
    public final String detail;

    public Yodo1MasDebuggerSection(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }
}
