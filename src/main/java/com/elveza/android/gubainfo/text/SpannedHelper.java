/*
 * Finds every regex match in a CharSequence and hands it to a caller-supplied callback, either to
 * attach spans at the match (setSpan) or to swap the matched text for a replacement string
 * (changeSourceContent). setSpan works in place on a SpannableString it is given and otherwise
 * copies the source once, on the first match. changeSourceContent rebuilds the text as a String.
 * For Spanned input it records each match's range and length change in SpannedGap, so spans
 * outside the matches can be copied to their shifted positions.
 */
package com.elveza.android.gubainfo.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger3;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpannedHelper {

	/** 获得拆分Spanned的元素后，即需要重新设置span的更改*/
	public interface SetSpan{
		/**
		 * Called once per match, in order, with the match text and its [start, end) range in the
		 * spannable.
		 */
		public void onSetSpan(Spannable spannable, String key, int start, int end);
	}
	
	/** 获得拆分Spanned的元素后，即需要重新转义字符串的更改 */
	public interface Translate{
		/** @return 转义后的字符串 */
		public String onTranslate(String key);
	}
	
	/**
	 * Spanned拆分并重新设置span
	 */
	public static CharSequence setSpan(CharSequence source, String regex, SetSpan setSpan){
		// null in, null out; the callback is never consulted.
		if(source == null){
			return null;
		}
		
		SpannableString result = null;
		// A SpannableString input is changed directly, so the caller's own object gains the spans.
		if(source instanceof SpannableString){
			result = (SpannableString) source;
		}
		
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(source);
		while(m.find()){
			// The copy is made only when something matches, so a source with no match comes back
			// as the same object with nothing allocated.
			if(result == null){
				try {
					result = new SpannableString(source);
				} catch (Exception e) {
					Logger3.error(e);
				}
			}
			// If the copy failed (logged above), matches are skipped and the source is returned
			// unchanged.
			if(result == null){
				continue;
			}
			
			// The matcher runs over the original source, so its indices also fit the copy, which
			// holds the same characters.
			setSpan.onSetSpan(result, m.group(), m.start(), m.end());
		}
		
		if(result == null){
			return source;
		}
		
		return result;
	}
	
	/**
	 * Spanned拆分并转义字符串
	 * @param translate 非null实现
	 */
	public static CharSequence changeSourceContent(CharSequence source, String regex, Translate translate){
		if(source == null){
			return null;
		}
		if(translate == null){
			throw new RuntimeException("translate is null");
		}
		
		// tmp collects the replacements as plain text; spans of source are dropped here and
		// restored below only for Spanned input.
		String tmp = source.toString();
		
		List<SpannedGap> gapList = new ArrayList<SpannedHelper.SpannedGap>();
		boolean isFind = false;
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(source);
		while(m.find()){
			String key = m.group();
			String target = translate.onTranslate(key);
			
			// String.replace swaps every occurrence of the key in tmp, not just this match.
			tmp = tmp.replace(key, target);
			
			if(source instanceof Spanned){
				SpannedGap gap = new SpannedGap();
				gap.start = m.start();
				gap.end = m.end();
				// offset is the length change, e.g. a 22-char key replaced by a 2-char name gives
				// -20.
				gap.offset = target.length() - key.length();
				gapList.add(gap);
			}
			isFind = true;
		}
		
		// With no match the original object comes back with its spans intact.
		if(!isFind){
			return source;
		}
		
		if(source instanceof Spanned){
			SpannableString result = new SpannableString(tmp);
			
			// lastEnd walks source positions; indexOffset is the summed length change of all
			// earlier matches, mapping a source index to its place in result.
			int lastEnd = 0;
			int indexOffset = 0;
			for(int i = 0; i < gapList.size(); i++){
				SpannedGap gap = gapList.get(i);
				if(lastEnd < gap.start){
					// Copies spans of the unmatched stretch before this match (a null kind copies
					// every span type), clipped to that stretch and shifted by the earlier
					// matches' offsets.
					TextUtils.copySpansFrom((Spanned)source, lastEnd, gap.start, null, result, lastEnd + indexOffset);
				}
				lastEnd = gap.end;
				indexOffset += gap.offset;
			}
			// Tail after the last match, e.g. "ab" + 22-char tag + "cd" with the tag becoming
			// "xy": lastEnd 24 and offset -20 put the spans of "cd" at 4 in "abxycd".
			if(lastEnd < source.length()){
				TextUtils.copySpansFrom((Spanned)source, lastEnd, source.length(), null, result, lastEnd + indexOffset);
			}
			
			return result;
		}
		
		// Non-Spanned input yields a plain String.
		return tmp;
	}
	
	
	/**
	 * One match in a Spanned source: start and end are source indices; offset is target length
	 * minus key length.
	 */
	private static class SpannedGap{
		public int start;
		public int end;
		public int offset;
	}
}
