package com.raldania.jzjy.duojiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Android host for the app under Robolectric: it starts the activities the app starts
 * (handing results back), pauses and resumes them, loads pages in the WebViews, and lets a user
 * (a test, or the start command) look at and act on the screen.
 */
public final class Host {
    /** The action of the system's permission prompt, an outside screen until it is answered. */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Map<WebView, String> loadedPages = new HashMap<>();
    /** Intents the app sent out of itself (browser, camera, settings, …), newest last. */
    public final List<Intent> outside = new ArrayList<>();
    /** Requests of intents in outside, by intent. */
    private final Map<Intent, Entry> outsideCallers = new HashMap<>();
    private int toastsSeen;

    /**
     * The app from its launcher entry, as the home screen starts it.
     */
    public static Host launch() {
        return launch(WelcomeActivity.class);
    }

    /**
     * A process that starts with the given activity (a game host's own screen, say).
     */
    public static Host launch(Class<? extends Activity> first) {
        NewProcess.start();
        Host host = new Host();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), first.getName());
        host.stack.add(new Entry(Robolectric.buildActivity(first, launcher).setup(), null, launcher, -1));
        host.settle();
        return host;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (type.isInstance(stack.get(i).controller.get())) return (T) stack.get(i).controller.get();
        }
        return null;
    }

    /**
     * Runs what is due: the main looper, started and finished activities, page loads.
     */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = startActivities() | finishActivities() | loadPages();
            if (!changed) break;
        }
        if (watcher != null) {
            Runnable running = watcher;
            watcher = null;
            running.run();
            watcher = running;
        }
    }

    /** Runs after each settle, for a user that watches the screen (the start command). */
    public Runnable watcher;

    /**
     * Settles until the condition holds, while replies from the network come in.
     */
    public void waitFor(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "\n" + screen());
            sleep(20);
        }
    }

    /**
     * Settles for a while (background work with no visible end, such as a splash delay).
     */
    public void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(20);
        }
        settle();
    }

    /**
     * Lets time pass, on the app's clock as on the wall's (delayed messages, timers).
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private boolean startActivities() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            changed = true;
            Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            int requestCode = -1;
            ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller.controller.get()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                requestCode = shadowOf(caller.controller.get()).getNextStartedActivityForResult().requestCode;
            }
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                outside.add(intent);
                if (requestCode >= 0) outsideCallers.put(intent, new Entry(caller.controller, caller.controller.get(), intent, requestCode));
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                if (caller != null && caller.resumed) {
                    caller.controller.pause();
                    caller.resumed = false;
                }
                stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), caller == null ? null : caller.controller.get(), intent, requestCode));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return changed;
    }

    private boolean finishActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) continue;
            changed = true;
            stack.remove(i);
            if (entry.resumed) entry.controller.pause();
            entry.controller.stop().destroy();
            if (entry.requestCode >= 0 && entry.caller != null && !entry.caller.isFinishing()) {
                ShadowActivity result = shadowOf(activity);
                shadowOf(entry.caller).receiveResult(entry.intent, result.getResultCode(), result.getResultIntent());
            }
        }
        if (!stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            if (!top.resumed) {
                top.controller.resume();
                top.resumed = true;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A WebView that was given a URL loads it, as the web engine would.
     */
    private boolean loadPages() {
        boolean changed = false;
        for (View root : roots()) {
            for (WebView web : views(root, WebView.class)) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && !url.equals(loadedPages.get(web))) {
                    loadedPages.put(web, url);
                    shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Answers an intent the app sent out for a result (camera, album, crop, settings).
     */
    public void answerOutside(Intent intent, int resultCode, Intent data) {
        Entry entry = outsideCallers.remove(intent);
        shadowOf(entry.caller).receiveResult(intent, resultCode, data);
        settle();
    }

    /**
     * Ends every activity, as when the app's process goes away.
     */
    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).controller.get().finish();
        settle();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : roots()) wm.removeViewImmediate(window);
    }

    /**
     * The user's answer to the permission prompt of the top activity, if one is pending: allow,
     * or a plain refusal (the app may explain and ask again).
     */
    public void answerPermissions(boolean allow) {
        answerPermissions(allow, false);
    }

    /**
     * As above; forever is a refusal with "don't ask again". With no prompt pending, on the app's
     * settings page that it opened, allowing switches on there what the app had asked for.
     */
    public void answerPermissions(boolean allow, boolean forever) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (request == null || !promptPending()) {
            Intent settings = lastOutside();
            if (allow && settings != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())
                    && outsideCallers.containsKey(settings)) {
                app.grantPermissions(shadowOf(outsideCallers.get(settings).caller).getLastRequestedPermission().requestedPermissions);
            }
            return;
        }
        if (allow) {
            app.grantPermissions(request.requestedPermissions);
        } else {
            app.denyPermissions(request.requestedPermissions);
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            for (String permission : request.requestedPermissions) {
                packages.setShouldShowRequestPermissionRationale(permission, !forever);
            }
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? 0 : -1);
        outside.removeIf(intent -> PERMISSION_PROMPT.equals(intent.getAction()));
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        settle();
    }

    /**
     * A permission prompt waits for the user's answer.
     */
    public boolean promptPending() {
        return outside.stream().anyMatch(intent -> PERMISSION_PROMPT.equals(intent.getAction()));
    }

    /**
     * The outside screen the app opened last (not a permission prompt), or null.
     */
    private Intent lastOutside() {
        for (int i = outside.size() - 1; i >= 0; i--) {
            if (!PERMISSION_PROMPT.equals(outside.get(i).getAction())) return outside.get(i);
        }
        return null;
    }

    // ------------------------------------------------------------ the screen

    /**
     * The windows a user sees, bottom first: activities, dialogs, pop-ups and the float ball.
     */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) roots.add(view);
        }
        return roots;
    }

    private static int type(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), type, found);
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The top-most visible view whose text, hint or id name is the given one.
     */
    public View view(String name) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View view : views(roots.get(i), View.class)) {
                if (name.equals(idName(view))) return view;
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    if (name.contentEquals(text.getText()) || (text.getHint() != null && name.contentEquals(text.getHint()))) return view;
                }
            }
        }
        return null;
    }

    public View require(String name) {
        View view = view(name);
        if (view == null) view = scrollTo(name);
        if (view == null) throw new AssertionError("no \"" + name + "\" on the screen\n" + screen());
        return view;
    }

    /**
     * Scrolls the lists on the screen, row by row, until the view shows.
     */
    private View scrollTo(String name) {
        for (View root : roots()) {
            for (android.widget.AbsListView list : views(root, android.widget.AbsListView.class)) {
                for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
                    list.setSelection(row);
                    settle();
                    View view = view(name);
                    if (view != null) return view;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view: its own click, or the clickable parent's.
     */
    public void tap(String name) {
        View view = require(name);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view instanceof android.widget.CompoundButton)) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String name, String text) {
        ((EditText) require(name)).setText(text);
        settle();
    }

    /**
     * The back key, to the window that has the focus: the top dialog or pop-up, else the top
     * activity.
     */
    public void back() {
        View focused = top().getWindow().getDecorView();
        for (View window : roots()) {
            if (type(window) < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) focused = window;
        }
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * A link on a page: the app's WebViewClient decides, else the page goes there.
     */
    public void openLink(String url) {
        WebView web = webView();
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
        settle();
    }

    /**
     * The top-most WebView with a page, shown or hidden (a hidden page still runs).
     */
    public WebView webView() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<WebView> webs = new ArrayList<>();
            collectAll(roots.get(i), webs);
            if (!webs.isEmpty()) return webs.get(webs.size() - 1);
        }
        throw new AssertionError("no web page on the screen");
    }

    private static void collectAll(View view, List<WebView> found) {
        if (view instanceof WebView) found.add((WebView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectAll(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * The user comes back from the outside screen that the app opened last (a wallet, the
     * browser, the settings page): where the app asked for a result, it gets RESULT_CANCELED.
     */
    public void returnFromOutside() {
        Intent intent = lastOutside();
        if (intent == null) throw new AssertionError("the app opened no outside screen");
        outside.remove(intent);
        Entry top = stack.get(stack.size() - 1);
        top.controller.pause();
        Entry caller = outsideCallers.remove(intent);
        if (caller != null) shadowOf(caller.caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
        top.controller.resume();
        settle();
    }

    /**
     * The top activity's name and the texts a user sees, with the pages, dialogs and new
     * toasts.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "(应用已退出)" : top.getClass().getSimpleName()).append('\n');
        List<View> shown = roots();
        int from = top == null ? -1 : shown.indexOf(top.getWindow().getDecorView());
        for (View root : shown.subList(Math.max(from, 0), shown.size())) {
            for (View view : views(root, View.class)) {
                if (view instanceof WebView) {
                    String url = shadowOf((WebView) view).getLastLoadedUrl();
                    out.append("  [网页] ").append(url == null ? "(空白)" : url).append('\n');
                } else if (view instanceof EditText) {
                    EditText edit = (EditText) view;
                    out.append("  [").append(idName(edit)).append("] ").append(edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")").append('\n');
                } else if (view instanceof android.widget.ImageView && view.isClickable() && !idName(view).isEmpty()) {
                    out.append("  [图 ").append(idName(view)).append("]\n");
                } else if (view instanceof TextView && ((TextView) view).length() > 0) {
                    out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
                }
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toasts.size() > toastsSeen) {
            out.append("  (提示) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsSeen = toasts.size();
        }
        return out.toString();
    }

    /**
     * A picture of the screen: every window drawn in order onto the top activity's size.
     */
    public void picture(File file) throws IOException {
        View base = roots().get(0);
        int width = Math.max(base.getWidth(), 1), height = Math.max(base.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View root : roots()) {
            canvas.save();
            canvas.translate(Math.max(0, (width - root.getWidth()) / 2f), Math.max(0, (height - root.getHeight()) / 2f));
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
