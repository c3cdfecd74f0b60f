package com.welriro.videocloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;
import com.welriro.videocloud.ui.ScrSplash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import videocloudserver.VideoCloudServer;

/**
 * The start: does the host's part (the server replacement on loopback, the server-list setting,
 * the unpaid billing stand-in), launches the launcher activity under Robolectric, lets it run,
 * prints which screen shows and saves a picture of it as target/screen.png. The README's start
 * command runs it; the screen tests use its host part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private ActivityController<? extends Activity> _current;
	private final List<Class<? extends Activity>> _started = new ArrayList<Class<? extends Activity>>();

	/** The host's part: returns the running server replacement. */
	public static VideoCloudServer host() {
		VideoCloudServer server = VideoCloudServer.start();
		System.setProperty("videocloud.serverListUrl", server.serverListUrl());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnpaidBillingService.class),
				new UnpaidBillingService().onBind(null));
		return server;
	}

	public <T extends Activity> T launch(Class<T> activityClass) {
		_current = Robolectric.buildActivity(activityClass).setup();
		return activityClass.cast(_current.get());
	}

	/**
	 * Lets the app run for the given time: runs the main looper while the app's worker threads
	 * work, and starts each activity and service the app asks for, as the system would. Returns
	 * the activity that shows.
	 */
	public Activity run(long millis) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				ActivityController<? extends Activity> previous = _current;
				_current = Robolectric.buildActivity(_activityClass(next), next).create();
				// one that finishes in onCreate goes no further, as on a device
				if (!_current.get().isFinishing())
					_current.start().postCreate(null).resume().visible().topActivityResumed(true);
				_started.add(_activityClass(next));
				if (previous.get().isFinishing())
					previous.pause().stop().destroy();
				else
					previous.pause().stop();
			}
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null && service.getComponent() != null)
				Robolectric.buildService(_componentClass(service, Service.class), service).create().startCommand(0, 1);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return _current.get();
	}

	public Activity current() {
		return _current.get();
	}

	/** The activities the app asked for so far, in the order run started them. */
	public List<Class<? extends Activity>> started() {
		return _started;
	}

	/** Draws the activity's window into a PNG file under target/. */
	public static File savePicture(Activity activity, String name) throws IOException {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Runs each test of a class in a sandbox of its own, as in a new process: the app and SDK keep
	 * their singletons, preferences and notifier listeners in statics, which would otherwise carry
	 * one test's app into the next. (Robolectric shares a sandbox among tests of equal
	 * configuration; a class name of the test's own, in no class loader's way, makes the
	 * configuration differ.)
	 */
	public static class NewProcessEachTest extends RobolectricTestRunner {

		public NewProcessEachTest(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass(method.getDeclaringClass().getName() + "#" + method.getName()).build();
		}
	}

	/**
	 * NewProcessEachTest where the app's controller threads sleep on Robolectric's clock, as the
	 * main looper's delayed messages do: a test then drives the waits of the add-camera screens
	 * (worker threads that Thread.sleep between progress steps) by idling the looper, instead of
	 * waiting minutes. The controllers are instrumented so that their Thread.sleep calls reach
	 * ClockSleep.
	 */
	public static class NewProcessEachTestOnClock extends NewProcessEachTest {

		public NewProcessEachTestOnClock(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			List<Interceptor> interceptors = new ArrayList<Interceptor>(super.findInterceptors());
			interceptors.add(new ClockSleep());
			return interceptors;
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.addInstrumentedPackage("com.welriro.videocloud.ui.controller").build();
		}
	}

	/** Thread.sleep that lasts until SystemClock.uptimeMillis, the looper's clock, has moved on by the time. */
	public static class ClockSleep extends Interceptor {

		public ClockSleep() {
			super(new MethodRef(Thread.class, "sleep"));
		}

		public static void sleep(long millis) throws InterruptedException {
			long end = SystemClock.uptimeMillis() + millis;
			while (SystemClock.uptimeMillis() < end)
				Thread.sleep(5);
		}

		@Override
		public Function<Object, Object> handle(MethodSignature methodSignature) {
			return (theClass, value, params) -> {
				try {
					sleep((Long) params[0]);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String methodName, MethodType type)
				throws NoSuchMethodException, IllegalAccessException {
			return MethodHandles.lookup().findStatic(ClockSleep.class, "sleep", type);
		}
	}

	private static Class<? extends Activity> _activityClass(Intent intent) {
		return _componentClass(intent, Activity.class);
	}

	private static <T> Class<? extends T> _componentClass(Intent intent, Class<T> kind) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void start() throws IOException {
		host();
		launch(ScrSplash.class);
		Activity shown = run(5000);
		File picture = savePicture(shown, "screen.png");
		System.out.println("Showing: " + shown.getClass().getSimpleName() + " (picture: " + picture + ")");
	}
}
