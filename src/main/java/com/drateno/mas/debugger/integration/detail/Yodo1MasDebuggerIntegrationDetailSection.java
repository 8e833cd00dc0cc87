package com.drateno.mas.debugger.integration.detail;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerSection;

/**
 * A header row of a network's detail.
 */
class Yodo1MasDebuggerIntegrationDetailSection extends Yodo1MasDebuggerSection {
    Yodo1MasDebuggerIntegrationDetailSection(String title, String detail) {
        super(title, detail);
    }
}
