/*
 * Builds styled text from string resources whose HTML names colors as "@color/name", and forces
 * full opacity on foreground-color spans. getText depends on ResourceUtil.init having run.
 */
package jp.talveren.core.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextUtil {
	
	private static Pattern colorPattern = Pattern.compile("\"@color/([^\"]*)\"");
	
	public static CharSequence getText(Context context, int stringResId, Object... formatArgs) {
		String raw = context.getString(stringResId,formatArgs);
		StringBuilder colorReplacedString = new StringBuilder();
		Matcher m = colorPattern.matcher(raw);
		int rawClipStart = 0;
		int groupIndex = 1;
		// Each match, quotes included, is replaced by the resource color as #RRGGBB without alpha,
		// so color="@color/accent" becomes color=#RRGGBB. Text between matches is copied as it is.
		while(m.find()) {
			int rawClipEnd = m.start();
			colorReplacedString.append(raw.substring(rawClipStart,rawClipEnd));			
			int colorId = ResourceUtil.getColorIdentifier(m.group(groupIndex)); 
			int color = context.getResources().getColor(colorId);
			String colorHex = String.format("#%06X",0xFFFFFF & color);
			colorReplacedString.append(colorHex);
			rawClipStart = m.end();
		}
		colorReplacedString.append(raw.substring(rawClipStart));
		CharSequence result = Html.fromHtml(colorReplacedString.toString());			
		return result;
	}
	
	public static CharSequence fixSpanColor(CharSequence text) {
		if (text instanceof Spanned) {
			SpannableString helpText = new SpannableString(text);			
			ForegroundColorSpan[] spans = helpText.getSpans(0, helpText.length(), ForegroundColorSpan.class);
			for(ForegroundColorSpan oldSpan : spans) {
				// Setting the alpha byte makes a transparent 0x00FF0000 draw as opaque 0xFFFF0000.
				// The new span takes the old span's range and flags before the old span is
				// removed.
				ForegroundColorSpan newSpan = new ForegroundColorSpan(oldSpan.getForegroundColor() | 0xFF000000);
				helpText.setSpan(newSpan, helpText.getSpanStart(oldSpan), helpText.getSpanEnd(oldSpan), helpText.getSpanFlags(oldSpan));
				helpText.removeSpan(oldSpan);
			}
			text = helpText;
		}
		return text;
	}
	
	private TextUtil() {
	}

}
