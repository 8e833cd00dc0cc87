package com.drateno.mas.debugger.integration.detail;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerItem;

/**
 * A row of a network's detail: a title, its value and a mark.
 */
class Yodo1MasDebuggerIntegrationDetailItem extends Yodo1MasDebuggerItem {
    Yodo1MasDebuggerIntegrationDetailItem(String title, String value, int icon, String arrow) {
        super(null, title, value, icon, arrow);
    }
}
