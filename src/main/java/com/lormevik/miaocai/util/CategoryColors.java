/*
 * Maps a category name to a fixed display colour and can also produce a random mid-range colour.
 * Both methods are static and keep no state, and each returns a packed opaque colour int built
 * with android.graphics.Color.
 */
package com.lormevik.miaocai.util;

import android.graphics.Color;

import java.util.Random;

public class CategoryColors {
	/**
	 * 获得一个随机的颜色
	 * 
	 * @return 随机颜色
	 */
	public static int getRandomColor() {
		Random rand = new Random();
		// Each channel is nextInt(150)+30, so it falls in 30..179; for example, draws of 0, 149
		// and 70 give rgb(30,179,100). This keeps every channel away from 0 and 255, and Color.rgb
		// sets alpha to fully opaque.
		int color = Color.rgb(rand.nextInt(150) + 30, rand.nextInt(150) + 30,
				rand.nextInt(150) + 30);
		return color;
	}

	public static int getColorByClassifyName(String className) {
		// This is the fallback for names that no case matches, because the default branch leaves
		// it untouched. Unknown names therefore share #859ebc with the several cases that set that
		// value explicitly.
		int classifyColor = Color.parseColor("#859ebc");

		// The match is exact and case-sensitive, and a null className throws NullPointerException.
		// Some categories share a colour; for example, two different cases both give #52ddb6.
		switch (className) {
		case "\u8d2d\u7269\u6d88\u8d39":
			classifyColor = Color.parseColor("#d3518b");
			break;
		case "\u9910\u996e":
			classifyColor = Color.parseColor("#fe7211");
			break;
		case "\u4ea4\u901a\u8d39":
			classifyColor = Color.parseColor("#52ddb6");
			break;
		case "\u4f11\u95f2\u5a31\u4e50":
			classifyColor = Color.parseColor("#dcce6e");
			break;
		case "\u5c45\u5bb6\u751f\u6d3b":
			classifyColor = Color.parseColor("#2c4758");
			break;
		case "\u5065\u5eb7\u533b\u7597":
			classifyColor = Color.parseColor("#56c8cc");
			break;
		case "\u6587\u5316\u6559\u80b2":
			classifyColor = Color.parseColor("#8a85bc");
			break;
		case "\u5176\u5b83\u652f\u51fa":
			classifyColor = Color.parseColor("#859ebc");
			break;
		case "\u6295\u8d44\u7406\u8d22":
			classifyColor = Color.parseColor("#0ba0d6");
			break;
		case "\u5de5\u8d44":
			classifyColor = Color.parseColor("#52ddb6");
			break;
		case "\u5956\u91d1":
			classifyColor = Color.parseColor("#fe7211");
			break;
		case "\u8865\u8d34":
			classifyColor = Color.parseColor("#2c4758");
			break;
		case "\u4e2d\u5956":
			classifyColor = Color.parseColor("#859ebc");
			break;
		case "\u793c\u91d1\u4eba\u60c5":
			classifyColor = Color.parseColor("#f82a2a");
			break;
		case "\u7406\u8d22\u6536\u5165":
			classifyColor = Color.parseColor("#0ba0d6");
			break;
		case "\u5176\u5b83":
			classifyColor = Color.parseColor("#859ebc");
			break;
		default:
			break;
		}
		return classifyColor;
	}
}
