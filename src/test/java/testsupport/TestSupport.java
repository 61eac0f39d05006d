package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ff.sdk.ChargeCenterActivity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ff.sdk.google.Purchase;
import com.ff.sdk.listener.FFHttpResultCallBack;
import com.ff.sdk.listener.FFPlatformListener;
import com.ff.sdk.platform.FFConfigManager;
import com.ff.sdk.platform.FFPlatform;
import com.ff.sdk.platform.FFUserManager;
import com.ff.sdk.services.FFGuestSignInService;
import com.ff.sdk.services.FFUser;
import com.ff.sdk.services.LoginService;
import com.ff.sdk.widget.FFfloatView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.SdkServer;

/** Base of the tests: external storage mounted, the server stand-in running, and waiting helpers. */
@RunWith(AppTestRunner.class)
public abstract class TestSupport {
	protected SdkServer server;
	protected Application app;
	/** What the SDK reported to the game, one line each. */
	protected final List<String> reported = new CopyOnWriteArrayList<String>();
	protected FFUser reportedUser;
	protected Purchase reportedPurchase;
	protected final FFPlatformListener listener = new FFPlatformListener() {
		@Override
		public void loginResult(int successlogin, FFUser ffuser) {
			reportedUser = ffuser;
			reported.add("loginResult " + successlogin);
		}

		@Override
		public void paymentResult(int successPayment, String content) {
			reported.add("paymentResult " + successPayment + " " + content);
		}

		@Override
		public void googlepaymentResult(int successPayment, String content, Purchase purchase) {
			reportedPurchase = purchase;
			reported.add("googlepaymentResult " + successPayment + " " + content + " " + purchase.getSku());
		}

		@Override
		public void logout() {
			reported.add("logout");
		}

		@Override
		public void leavePlatform() {
			reported.add("leavePlatform");
		}
	};

	@Before
	public void setUpHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = SdkServer.start();
		server.addApiUser("kot_api", "kot_api_key");
		app = RuntimeEnvironment.getApplication();
		ShadowJniHelper.calls.clear();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		LoginService.isLogin = false;
		FFGuestSignInService.GUESTISLOGIN = false;
		FFUserManager.setOPENGUEST(false);
		FFfloatView.btn_floatView = null;
		FFConfigManager.setListener(listener);
	}

	/** Initialises the SDK as the game does and waits for its session id. */
	protected void initSdk() throws Exception {
		FFPlatform.ff_sessionid = "";
		FFPlatform.initFFPlatform(app, "10002", "kot_api", "kot_api_key");
		FFConfigManager.setListener(listener);
		await(() -> !FFPlatform.ff_sessionid.isEmpty());
	}

	/** Logs in over the SDK's SOAP login, as the login screen does. */
	protected FFUser loginAs(String email, String password) throws Exception {
		LoginService.isLogin = false; // so that the wait below is for this login's own answer
		new LoginService(new FFHttpResultCallBack(app, email, password, null, FFHttpResultCallBack.FFLOGIN)).login(email, password, false);
		await(() -> LoginService.isLogin() && email.equals(LoginService.getUser().email));
		return LoginService.getUser();
	}

	/** A new address for an account, unique in this run. */
	protected static String newEmail(String name) {
		return name + System.nanoTime() + "@game.ff";
	}

	/** Idles the main looper until the condition holds (loopj posts its callbacks there). */
	public static void await(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** The next activity the app started, or null. */
	protected Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Creates and shows the activity an intent names, as Android would. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The app's resource of the given type and name, looked up by name as the SDK does. */
	protected static int resId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** The view of the activity with the given id name. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String idName) {
		return (V) activity.findViewById(resId(activity, "id", idName));
	}

	/** The message of the SDK's latest prompt (FFGameDailog), or null. */
	protected static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null ? null : (TextView) dialog.findViewById(resId(dialog.getContext(), "id", "ffgame_dialog_message"));
		return message == null ? null : message.getText().toString();
	}

	/** Presses the confirm button of the SDK's latest prompt. */
	protected static void confirmDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(resId(dialog.getContext(), "id", "ffgame_dialog_commint")).performClick();
	}

	/** Opens the charge center as FFPaymetManager.ffPayment does. */
	protected ChargeCenterActivity chargeCenter(String uid, String money) {
		return launch(ChargeCenterActivity.class, new Intent(app, ChargeCenterActivity.class).putExtra("isLeavePlatform", true)
				.putExtra("gameName", "KOT").putExtra("uid", uid).putExtra("money", money).putExtra("unit", "kot.gem60"));
	}
}
