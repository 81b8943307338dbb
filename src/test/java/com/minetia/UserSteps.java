/*
 * Drives the app's screens from tests the way a user would: logging in, collecting screens opened
 * for a result, picking dates, list items, transaction types and cities, and reading what lists
 * and views show. Most steps depend on StartHost to follow the screen a tap opens and to pause for
 * background work. They also idle the main looper so that queued UI work has run before the next
 * read. pick is the core of the picker steps: chooseTransactionType and chooseCity tap a field,
 * then let pick build the opened screen, run the choice on it and deliver its result back to the
 * caller.
 */
package com.minetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.bean.CommonItem;
import com.minetia.bean.FkbItem;
import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What a user does in tests: log in on UserLogin as a person would; fill and pick on the screens the app opens. */
public final class UserSteps {
    /**
     * Holds only static steps and is never instantiated.
     */
    private UserSteps() {
    }

    /** Types the phone number and password on a new UserLogin, taps login and returns the screen reached. */
    public static Activity login(String phone, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the text is set.
        Activity login = Robolectric.buildActivity(UserLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.editt_user_login_userName)).setText(phone);
        ((EditText) login.findViewById(R.id.editt_user_login_userPwd)).setText(password);
        login.findViewById(R.id.btn_login_login).performClick();
        // Returns whatever screen StartHost.follow finds the login tap led to. openApprovals and
        // submitted ignore it and build the screens they need themselves.
        return StartHost.follow(login);
    }

    /**
     * Lets the app run until the screen opens another for a result (a picker), builds that screen, lets
     * choose do what the user does there, and hands its result back to the screen. Returns the picker.
     */
    public static Activity pick(Activity screen, Consumer<Activity> choose) {
        ShadowActivity.IntentForResult request = null;
        // Runs at most 50 rounds, each idling 100 ms of looper time and then pausing in real time.
        // A picker opened only after background work is therefore still caught, within about five
        // seconds of looper time.
        for (int i = 0; i < 50 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            StartHost.pause();
            // Starts with a negative request code are drained by the inner loop. Reading goes on
            // until a start with a non-negative code appears or the queue is empty.
            request = shadowOf(screen).getNextStartedActivityForResult();
            while (request != null && request.requestCode < 0) { // a plain start, not one for a result
                request = shadowOf(screen).getNextStartedActivityForResult();
            }
        }
        if (request == null) {
            throw new AssertionError("no screen was opened for a result");
        }
        // Takes the next started intent off the application's queue as well, so later reads of
        // that queue begin after this picker's start.
        shadowOf(screen.getApplication()).getNextStartedActivity();
        Activity picker;
        try {
            // The picker class comes from the intent's component name and is built with that same
            // intent, so the extras the screen set reach it. A component that is not an Activity
            // makes asSubclass throw ClassCastException.
            picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), request.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The idle after choose lets queued work from the choice run before the picker's result
        // code and intent are read.
        choose.accept(picker);
        shadowOf(Looper.getMainLooper()).idle();
        // by the request's own code: receiveResult finds it by the intent, which two screens of one class share
        shadowOf(screen).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Idles again so that whatever the screen does with the result has run when pick returns.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** Taps 记一笔 on the jottings tab of the main screen and the template with this id; returns its form. */
    public static Activity newRecord(Activity main, String templateId) {
        main.findViewById(R.id.main_part2_jiyibi).performClick();
        Activity templates = StartHost.follow(main);
        ListView list = (ListView) templates.findViewById(R.id.list_id_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only CommonItem entries are compared. Test ids say FEE where the list uses EXPTMP:
            // for example, FEE06 matches an item whose TEMPLATE_TYPE_ID is EXPTMP06.
            if (item instanceof CommonItem && ((CommonItem) item).TEMPLATE_TYPE_ID.equals(templateId.replace("FEE", "EXPTMP"))) {
                // The row view is built through the adapter for the click, so the list does not
                // need a laid-out child at position i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
                return StartHost.follow(templates);
            }
        }
        throw new AssertionError("no template " + templateId);
    }

    /** Opens a form's date field, moves its picker the given days past today and confirms. */
    public static void chooseDate(Activity form, int field, int daysLater) {
        form.findViewById(field).performClick();
        // No looper idle runs between the click and this read, so the field's click must show its
        // dialog at once or an older dialog is taken.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysLater);
        // A DatePickerDialog gives its picker directly. Any other dialog is searched depth first
        // for the first DatePicker in its window; if none is found, picker is null and updateDate
        // throws.
        DatePicker picker = dialog instanceof DatePickerDialog ? ((DatePickerDialog) dialog).getDatePicker()
                : find(dialog.getWindow().getDecorView(), DatePicker.class);
        // Calendar months and updateDate months are both zero-based, so the value passes through
        // unchanged. add rolls across month ends: 30 January plus 3 days gives 2 February.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Chooses the row showing this text in the latest list dialog. */
    public static void chooseItem(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching is by containment in the row's joined text, so the first row whose text
            // includes the given text is clicked, even if a later row matches exactly.
            if (text(list.getAdapter().getView(i, null, list)).contains(text)) {
                shadowOf(dialog).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Taps the form's transaction type (the types come from the server) and chooses one on TrafficActivity. */
    public static void chooseTransactionType(Activity form, String name) {
        form.findViewById(R.id.mAffairView).performClick();
        // The tap opens a screen for a result. pick finds it, lets clickRow tap the row containing
        // the name in its list, and returns the result to the form.
        pick(form, types -> clickRow((ListView) types.findViewById(R.id.list), name));
    }

    /** Taps a city field and on CityListActivity types pinyin into the search box and chooses the city offered. */
    public static void chooseCity(Activity form, int field, String pinyin, String city) {
        form.findViewById(field).performClick();
        pick(form, cities -> {
            AutoCompleteTextView search = (AutoCompleteTextView) cities.findViewById(R.id.search_message);
            // the user types once the screen has read its cities and spelled them in pinyin
            for (int i = 0; i < 60 && (i < 10 || search.getAdapter() == null); i++) {
                settle();
            }
            search.setText(pinyin);
            // Up to fifty more settles wait for filtering to leave exactly one suggestion. A
            // pinyin that matches several cities or none fails the check below.
            for (int i = 0; i < 50 && search.getAdapter().getCount() != 1; i++) {
                settle();
            }
            // The suggestion's view is built through the adapter, with the field's parent as its
            // parent, so its text can be compared with the city.
            View offered = search.getAdapter().getView(0, null, (ViewGroup) search.getParent());
            if (search.getAdapter().getCount() != 1 || !city.equals(text(offered))) {
                throw new AssertionError(pinyin + " does not offer " + city);
            }
            // The item-click listener is called directly with position 0 and a null parent,
            // because no dropdown is shown. A listener that reads its parent argument gets null.
            search.getOnItemClickListener().onItemClick(null, offered, 0, 0);
        });
    }

    /** The titles of a list's record rows (listitem_title). */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // A list without an adapter gives an empty result instead of failing, because the adapter
        // check sits in the loop condition.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only FkbItem entries count, so other kinds of item in the same adapter are left out.
            if (list.getAdapter().getItem(i) instanceof FkbItem) {
                rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listitem_title))
                        .getText().toString());
            }
        }
        return rows;
    }

    /**
     * Clicks the first row whose joined text contains the text, building each row through the
     * adapter and passing id 0. Throws AssertionError when no row matches.
     */
    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                list.performItemClick(row, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Lets the main thread run what is queued, with a short real pause for background work. */
    public static void settle() {
        // Runs one round: idle, a real pause so background threads can post, then idle again to
        // run what they posted. Callers loop it when the work takes longer.
        shadowOf(Looper.getMainLooper()).idle();
        StartHost.pause();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text a view shows, its children's joined. */
    public static String text(View view) {
        // A TextView's own text is returned without looking at anything below it, and EditText and
        // Button count as TextViews. A ViewGroup joins its children depth first with no separator,
        // and a plain View gives an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Depth-first search that returns the view itself when it matches, otherwise the first match
     * among its descendants in child order, or null when there is none.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
