package com.velnetec.rasnal;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetec.rasnal.model.NotificationModel;
import com.velnetec.rasnal.model.UserModel;
import com.velnetec.rasnal.model.UserResponseModel;
import com.velnetec.rasnal.retrofit.ServiceGenerator;
import com.velnetec.rasnal.utils.PreferenceHelper;
import com.velnetec.rasnal.utils.Utils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.ApiServer;

/**
 * Runs the app under Robolectric against one in-process stub API server per sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("rasnal.api.url", server.baseUrl());
        }
        server.setShowBannerAdd(false);
        // PreferenceHelper keeps the preferences of the first context it saw; each test has a new one.
        Field helper = PreferenceHelper.class.getDeclaredField("pHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    protected static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * Waits for the activity to start another one and returns that intent.
     */
    protected static Intent waitForStarted(Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Creates a user through the API as the app would, logged in as the given type when asked.
     */
    protected static UserModel createUser(String first, String mobile, int parent) throws Exception {
        UserModel user = new UserModel();
        user.setFirstName(first);
        user.setMiddleName("Father");
        user.setLastName("Surname");
        user.setMobileNo(mobile);
        user.setGender("Male");
        user.setParentUserId(parent);
        if (parent > 0) {
            user.setIsVerified(true);
            user.setIsOTPVerified(true);
        }
        UserResponseModel body = ServiceGenerator.createAPI()
                .registration(user, Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body();
        return body.getData().get(0);
    }

    /** The user as the API has it now. */
    protected static UserModel fetchUser(int userId) {
        try {
            return ServiceGenerator.createAPI().Getuser(String.valueOf(userId),
                    Utils.getHeader(RuntimeEnvironment.getApplication())).execute().body().getData().get(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a notification from user 1 through the API as the app would. */
    protected static void postNotification(String subject) throws IOException {
        NotificationModel n = new NotificationModel();
        n.setUserId(1);
        n.setSubject(subject);
        n.setDescription("About " + subject);
        ServiceGenerator.createAPI().sendnotifications(n, Utils.getHeader(RuntimeEnvironment.getApplication())).execute();
    }

    protected static void logIn(int userId, String type) {
        prefs().putUserId(String.valueOf(userId));
        prefs().putUserTypeId(type);
        prefs().putisLogin(true);
    }

    /**
     * The texts of the visible TextViews (buttons and fields included) below the view.
     */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** What a pull on the list does. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /**
     * Runs the steps while the stub server holds back its answers, with the main looper's frames
     * passing as a user would see them.
     */
    protected static void whileServerWaits(Runnable steps) throws ReflectiveOperationException {
        Field lock = ApiServer.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(server)) {
            steps.run();
        }
    }

    /** Lets the answers already on their way land. */
    protected static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls to refresh while the stub server holds back the answer and frames pass: the list has
     * dropped its rows on screen, leaving none of the emptied list to tap.
     */
    protected static void pullWhileServerWaits(SwipeRefreshLayout swipe, ViewGroup list) throws Exception {
        settle();
        whileServerWaits(() -> {
            pullToRefresh(swipe);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int held = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                    : ((AdapterView<?>) list).getAdapter().getCount();
            assertTrue("no row of the emptied list is left to tap", list.getChildCount() <= held);
        });
    }

    /** Keeps scrolling the list to its last row, as a user would, until the condition holds. */
    protected static void scrollUntil(RecyclerView list, BooleanSupplier condition) {
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return condition.getAsBoolean();
        });
    }

    /** The subjects posted as prefix 1 to prefix count, newest first as the server lists them. */
    protected static List<String> postNotifications(String prefix, int count) throws IOException {
        List<String> subjects = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            postNotification(prefix + i);
            subjects.add(0, prefix + i);
        }
        return subjects;
    }

    /** A new row of the list bound to the item at the position. */
    protected static RecyclerView.ViewHolder boundRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        return row;
    }

    /** The text of the TextView in each row of the list, in order. */
    protected static List<String> rowTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) boundRow(list, i).itemView.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }

    /**
     * Puts a small JPEG in the gallery at the address, for the activity's picker, with storage and camera allowed.
     */
    protected static Uri galleryPhoto(Activity activity, String address) throws IOException {
        File file = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        Uri picked = Uri.parse(address);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> stream(file));
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{file.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(picked, gallery);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return picked;
    }

    /** A camera app for ACTION_IMAGE_CAPTURE, with FileProvider's roots read again for this test's storage. */
    protected static void installCamera(Activity activity) {
        ComponentName camera = new ComponentName("camera.example", "camera.example.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Two gallery photos with no file path to read: one from a provider without the DATA column,
     * one from a provider that gives no cursor.
     */
    protected static Uri[] photosWithoutAFilePath(Activity activity) throws IOException {
        Uri document = galleryPhoto(activity, "content://documents.example/document/1");
        RoboCursor named = new RoboCursor();
        named.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        named.setResults(new Object[][]{{"photo.jpg"}});
        shadowOf(activity.getContentResolver()).setCursor(document, named);
        Uri cloud = galleryPhoto(activity, "content://cloud.example/photos/1");
        shadowOf(activity.getContentResolver()).setCursor(cloud, null);
        return new Uri[]{document, cloud};
    }

    private static InputStream stream(File file) {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
