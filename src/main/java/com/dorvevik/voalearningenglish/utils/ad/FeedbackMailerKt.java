package com.dorvevik.voalearningenglish.utils.ad;

import android.content.Context;
import android.os.Build;

import com.dorvevik.voalearningenglish.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.TimeZone;

public final class FeedbackMailerKt {
	public static final void sendFeedback(Context context) {
		// Mask 2 makes the message null, so an empty string fills the body's format slot.
		composeFeedbackEmail$default(context, null, 2, null);
	}

	public static final void composeFeedbackEmail(Context context, String defaultMessage) {
		String model = Build.MODEL;
		String apiLevel = Build.VERSION.RELEASE;
		// Short standard-time name, used even while daylight saving is in effect.
		String timeZone = TimeZone.getDefault().getDisplayName(false, 0);
		FirebaseUser auth = FirebaseAuth.getInstance().getCurrentUser();
		// "SignOut" is reported when no user is signed in.
		String uid = auth != null ? auth.getUid() : "SignOut";
		String emailBody = context.getResources().getString(R.string.email_body);
		String format = emailBody;
		String userInputedMsg;
		if (defaultMessage != null) {
			userInputedMsg = defaultMessage;
			Object[] formatArgs = {userInputedMsg};
			// email_body is formatted with exactly one argument. A second specifier in the string
			// would throw MissingFormatArgumentException.
			format = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
		} else {
			Object[] formatArgs = {""};
			format = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
		}

		de.cketti.mailto.EmailIntentBuilder builder = de.cketti.mailto.EmailIntentBuilder.from(context);
		builder.to(context.getResources().getString(R.string.email_to));
		builder.subject(context.getResources().getString(R.string.email_title));
		// Body is the formatted message, then the labelled app version 1.1.6, device model, OS
		// release string, time zone and uid.
		builder.body(format + context.getResources().getString(R.string.email_info) + context.getResources().getString(R.string.email_info_app_ver) + " 1.1.6" + context.getResources().getString(R.string.email_info_devi_nm) + " " + model + context.getResources().getString(R.string.email_info_api_level) + " " + apiLevel + context.getResources().getString(R.string.email_info_time_zone) + " " + timeZone + context.getResources().getString(R.string.email_info_signin_stt) + " " + uid);
		builder.start();
	}

	// Bit 2 of the mask means the message argument was omitted and defaults to null
	public static void composeFeedbackEmail$default(Context context, String defaultMessage, int mask, Object marker) {
		if ((mask & 2) != 0) {
			defaultMessage = null;
		}
		composeFeedbackEmail(context, defaultMessage);
	}
}
