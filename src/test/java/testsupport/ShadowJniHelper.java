package testsupport;

import com.zalrilin.qile.JniHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the native game's side of JniHelper: records what Java hands to native code. */
@Implements(JniHelper.class)
public class ShadowJniHelper {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	@Implementation
	public static void saveLoginInfo(String openId, String timestamp, String token, boolean isReLogin) {
		calls.add("saveLoginInfo " + openId + " " + timestamp + " " + token + " " + isReLogin);
	}

	@Implementation
	public static void playVideoCallback() {
		calls.add("playVideoCallback");
	}
}
