package com.drateno.mas.debugger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drateno.mas.R;
import com.drateno.mas.UnityHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and taps the rows of a debugger screen's list through the list's own adapter (rows below
 * the screen's edge included).
 */
final class DebuggerRows {
    private DebuggerRows() {
    }

    /** Starts the screen the intent names, as Android would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The main screen that showDebugger started, once its rows are filled. */
    static Activity openMain(Activity game) throws InterruptedException {
        Activity main = open(com.drateno.mas.debugger.main.Yodo1MasDebuggerActivity.class, shadowOf(game).getNextStartedActivity());
        Dialog progress = ShadowDialog.getLatestDialog();
        UnityHost.waitFor(() -> !progress.isShowing());
        return main;
    }

    /** The bound view of each row. */
    static List<View> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** Each row as "title=detail", with "+mark" when it shows a mark or arrow. */
    static List<String> texts(Activity screen, int listId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(screen, listId)) {
            String text = text(row, R.id.drateno_mas_debugger_title) + "=" + text(row, R.id.drateno_mas_debugger_detail);
            ImageView icon = row.findViewById(R.id.drateno_mas_debugger_icon);
            if (icon != null && icon.getDrawable() != null) {
                text += "+" + screen.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            texts.add(text);
        }
        return texts;
    }

    /** Taps the row with this title; gives the screen it started, or null. */
    static Intent tap(Activity screen, int listId, String title) {
        for (View row : rows(screen, listId)) {
            if (title.equals(text(row, R.id.drateno_mas_debugger_title))) row.performClick();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
