/*
 * Converts text to lowercase pinyin without tones, replacing each character above code 128 with
 * its first pinyin reading and copying other characters unchanged; for example "张3" becomes
 * "zhang3".
 */
package com.cybelor.dealer.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字 转 拼音 工具
 */
public class PinyinUtil {
	/**
	 * Input must not be null, because toCharArray is called on it directly.
	 */
	public static String toPinyin(String input) {
		StringBuffer sb = new StringBuffer();
		char[] ch = input.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < ch.length; i++) {
			// Characters for which pinyin4j returns null or an empty array are dropped, not copied
			// to the output.
			if (ch[i] > 128) {
				try {
					String[] arr = PinyinHelper
							.toHanyuPinyinStringArray(ch[i], format);
					if (arr != null && arr.length > 0) {
						// For a character with several readings, only the first array entry is
						// kept.
						sb.append(PinyinHelper.toHanyuPinyinStringArray(
								ch[i], format)[0]);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				sb.append(ch[i]);
			}
		}
		return sb.toString();
	}
}
