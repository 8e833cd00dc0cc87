/*
 * Builds and shows the modal dialog through which a user reports a problem with a recently shown
 * ad. The dialog offers two popup menus: one lists the stored ad records newest first, and the
 * other lists the IssueType values. It also has optional email and description fields. Each menu's
 * click listener writes the chosen value into shared local state: a one-slot array for the record
 * and a TextView tag for the issue type. On submit, that state is handed to
 * Yodo1MasAdReportHelper.sendReport, together with the same record list that was read to fill the
 * menu.
 */
package com.drateno.mas.reportad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.utils.RR;

import java.util.List;

public class Yodo1MasAdReportDialogHelper {
    private static Yodo1MasAdReportDialogHelper instance = null;
    /**
     * Lazily creates the shared instance on first call and returns that same object afterwards;
     * the constructor stays public, so separate instances can still be made.
     */
    public static Yodo1MasAdReportDialogHelper getInstance(){
        if(instance == null){
            instance = new Yodo1MasAdReportDialogHelper();
        }
        return instance;
    }

    public Yodo1MasAdReportDialogHelper(){
    }

    /**
     * Returns without showing anything if the SDK is not initialized or no ad records are stored.
     * Otherwise every view lookup, menu and listener is wired up here, and the submit listener
     * ends the flow by dismissing the dialog and sending the report.
     */
    public void showPopupToReportAd(Activity activity){
        // The application context, not the activity, is used for inflating, toasts and popup
        // menus; the activity is needed only by the AlertDialog builder.
        Context applicationContext = Yodo1MasHelper.getInstance().getApplication();
        if(!Yodo1MasHelper.getInstance().isInit()){
            Yodo1MasLog.e("Please initialize the MAS SDK first");
            return;
        }
        // The list is deserialized from preferences on each call, so ad_index values set below
        // live only on this copy, which is later passed whole to sendReport.
        List<Yodo1MasAdRecord> records = Yodo1MasAdReportHelper.getInstance().getRecords();
        if(records == null || records.size() == 0 ){
            Toast.makeText(applicationContext,"No ads to report.",Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater mInflater = LayoutInflater.from(applicationContext);
        View contentView = mInflater.inflate(RR.layout(applicationContext,"drateno_mas_reportad_dialog"),null);
        final Dialog mDialog = builder.create();
        // The dialog is shown before the window content is replaced, so the custom layout takes
        // the place of the one the AlertDialog sets up when it is shown.
        mDialog.show();
        mDialog.getWindow().setContentView(contentView);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        // With cancel disabled, the dialog closes only through the cancel button or a valid
        // submit.
        mDialog.setCancelable(false);
        // Allow the edit texts in the dialog to receive focus and show the keyboard
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ViewGroup reportad_adtye_slect_layout = contentView.findViewById(RR.id(applicationContext,"reportad_adtye_slect_layout"));
        TextView reportad_adtye_slected_tv = contentView.findViewById(RR.id(applicationContext,"reportad_adtye_slected_tv"));
        ViewGroup reportad_issue_type_slect_layout = contentView.findViewById(RR.id(applicationContext,"reportad_issue_type_slect_layout"));
        TextView reportad_issue_type_slected_tv = contentView.findViewById(RR.id(applicationContext,"reportad_issue_type_slected_tv"));

        PopupMenu mAdselectMenu = new PopupMenu(applicationContext, reportad_adtye_slect_layout);
        Menu menu = mAdselectMenu.getMenu();
        // Records are appended oldest first when stored, so walking backwards lists the newest ad
        // at the top. Each record's position becomes its ad_index and also its menu item id; with
        // three records, the newest gets id 2 and the oldest id 0.
        for(int index = records.size()-1; index>=0 ; index--){
            Yodo1MasAdRecord record = records.get(index);
            record.ad_index = index;
            String strShow = getFormatAdTypeStr(record.mas_ad_type)
                    + getFormatDisplayTimeStr(record.ad_display_timestamp);
            menu.add(Menu.NONE, record.ad_index,Menu.NONE,strShow);
        }
        // Rewraps every item title in a span at 0.85 of normal text size; the loop visits every
        // position, so the order does not matter here.
        for(int index = records.size()-1; index>=0 ; index--){
            MenuItem item = menu.getItem(index);
            SpannableString sp = new SpannableString(item.getTitle().toString());
            int length = sp.length();
            sp.setSpan(new RelativeSizeSpan(0.85f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setTitle(sp);
        }

        // Holder so the lambdas can share the selected record
        Yodo1MasAdRecord[] selectedAdRecord = {null};
        mAdselectMenu.getMenuInflater().inflate(R.menu.reportad_adtype_menu, mAdselectMenu.getMenu());
        reportad_adtye_slect_layout.setOnClickListener(view -> {
            mAdselectMenu.show();
        });
        // Maps the clicked item id back to a record by comparing it with ad_index. Returning false
        // leaves the click unconsumed by this listener.
        mAdselectMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            for(Yodo1MasAdRecord record : records){
                if(record.ad_index == itemId){
                    selectedAdRecord[0] = record;
                    reportad_adtye_slected_tv.setText(getFormatAdTypeStr(record.mas_ad_type));
                }
            }
            return false;
        });

        PopupMenu issueTypeMenu = new PopupMenu(applicationContext, reportad_issue_type_slect_layout);
        Menu issueMenu = issueTypeMenu.getMenu();
        // Each IssueType contributes an item whose id is its numeric value and whose title is its
        // string resource.
        for (IssueType type : IssueType.values()) {
            String name = applicationContext.getString(type.getNameRes());
            issueMenu.add(Menu.NONE, type.getValue(), Menu.NONE, name);
        }

        issueTypeMenu.getMenuInflater().inflate(R.menu.reportad_adissue_menu, issueTypeMenu.getMenu());
        reportad_issue_type_slect_layout.setOnClickListener(view -> {
            issueTypeMenu.show();
        });
        // The item id is stored as the TextView's tag, so a null tag means no issue type has been
        // chosen yet.
        issueTypeMenu.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            CharSequence title = item.getTitle();
            reportad_issue_type_slected_tv.setTag(itemId);
            reportad_issue_type_slected_tv.setText(title);
            return false;
        });

        EditText reportad_emial_et= contentView.findViewById(RR.id(applicationContext,"reportad_emial_et"));
        EditText reportad_desc_et= contentView.findViewById(RR.id(applicationContext,"reportad_desc_et"));
        TextView yodo1mas_reportad_cancel = contentView.findViewById(RR.id(applicationContext,"yodo1mas_reportad_cancel"));
        TextView yodo1mas_reportad_submit = contentView.findViewById(RR.id(applicationContext,"yodo1mas_reportad_submit"));
        yodo1mas_reportad_cancel.setOnClickListener(view -> {
            mDialog.dismiss();
        });
        yodo1mas_reportad_submit.setOnClickListener(view -> {
            // Submit is refused while either menu is still unselected, and the dialog stays open
            // so the user can finish.
            if(selectedAdRecord[0]==null || reportad_issue_type_slected_tv.getTag() == null){
                Toast.makeText(applicationContext,"Please select the problematic Ad and specify Ad Issues before submitting.",Toast.LENGTH_SHORT).show();
                return;
            }
            mDialog.dismiss();
            // The tag holds the boxed int that was set from the item id, so the cast unboxes the
            // issue type value.
            int issue_type = (int) reportad_issue_type_slected_tv.getTag();
            String email = reportad_emial_et.getText().toString().trim();
            String issue_desc = reportad_desc_et.getText().toString().trim();

            int report_ad_index = selectedAdRecord[0].ad_index;
            int ad_type = selectedAdRecord[0].mas_ad_type;
            // Blank optional fields become null rather than empty strings; Gson leaves null fields
            // out of its JSON by default.
            if(TextUtils.isEmpty(email)){
                email = null;
            }
            if(TextUtils.isEmpty(issue_desc)){
                issue_desc = null;
            }
            // Passes the full record list along with the chosen index, so the report carries every
            // recent ad and marks which one is the problem.
            Yodo1MasAdReportHelper.getInstance().sendReport(ad_type,issue_type,email,issue_desc,records,report_ad_index);
        });
    }

    /**
     * Maps the four known ad type values to readable labels and returns null for any other value.
     */
    private String getFormatAdTypeStr(int ad_type){
        if(Yodo1Mas.AdType.Interstitial.getValue() == ad_type){
            return "Interstitial video";
        }
        if(Yodo1Mas.AdType.Reward.getValue() == ad_type){
            return "Rewarded video";
        }
        if(Yodo1Mas.AdType.RewardedInterstitial.getValue() == ad_type){
            return "Rewarded Interstitial";
        }
        if(Yodo1Mas.AdType.AppOpen.getValue() == ad_type){
            return "App open video";
        }
        return null;
    }
    /**
     * A timestamp of 0 yields an empty suffix, so the menu shows only the ad type. Otherwise the
     * elapsed time is bucketed into seconds, minutes, hours or days.
     */
    private String getFormatDisplayTimeStr(long displayTimestamp){
        if(displayTimestamp == 0){
            return "";
        }
        long diffTimestamp = System.currentTimeMillis() - displayTimestamp;
        StringBuffer str = new StringBuffer(": Displayed ");
        if(diffTimestamp < 60000){
            // The integer division truncates before ceil is applied. For example, 125,000 ms falls
            // in the minutes branch and gives 125000/60000 = 2 minutes, and 5,400,000 ms gives 1
            // hour.
            int seconds = (int) Math.ceil(diffTimestamp/1000);
            str.append(seconds);
            str.append(" seconds ago");
        }else if(diffTimestamp < 3600000){
            int minutes =(int) Math.ceil(diffTimestamp/60000);
            str.append(minutes);
            str.append(" minutes ago");
        }else if(diffTimestamp < 86400000){
            int hours =(int) Math.ceil(diffTimestamp/3600000);
            str.append(hours);
            str.append(" hours ago");
        }else{
            int days =(int) Math.ceil(diffTimestamp/86400000);
            str.append(days);
            str.append(" days ago");
        }
        return str.toString();
    }

    /**
     * Each value is used both as a menu item id and as the issue_type sent in the report, and
     * nameRes supplies the menu title.
     */
    public enum IssueType{
        BLACKSCREEN(1, R.string.drateno_mas_menu_issue_blackscreen),
        WHITESCREEN(2, R.string.drateno_mas_menu_issue_whitescreen),
        NONCLOSEABLE(3, R.string.drateno_mas_menu_issue_noncloseable),
        CRASHEDWHENDISPLAY(4, R.string.drateno_mas_menu_issue_gamecrash),
        SIZENOTFIT(5, R.string.drateno_mas_menu_issue_adsizenotfit),
        NOTSKIPPABLE(6, R.string.drateno_mas_menu_issue_adnotskip),
        CONTENTINAPPROPRIATE(7, R.string.drateno_mas_menu_issue_adcontent),
        REWARDSNOTGRANTED(8, R.string.drateno_mas_menu_issue_rvnotgranted),
        Others(9, R.string.drateno_mas_menu_issue_others);
        private final int value;
        private final int nameRes;
        IssueType(int value, int nameRes) {
            this.value = value;
            this.nameRes = nameRes;
        }
        public int getValue() {
            return value;
        }
        public int getNameRes() {
            return nameRes;
        }
    }

    /**
     * The onSubmit parameters match those of sendReport in the same order.
     */
    public interface Yodo1MasReportAdinfoCallback {
        void onCancle();
        void onSubmit(int ad_type,int issue_type,String email,String issue_desc,List<Yodo1MasAdRecord> ads_list,int report_ad_index);
    }
}
