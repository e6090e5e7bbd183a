/*
 * Resolves a category name string to a drawable. Two methods load the drawable through
 * UiUtils.getDrawable and set it as an ImageView background, and the rest return an R.drawable id
 * for the caller to load. The methods fall into families: classify_icon ids, manual_*_after ids
 * for the top area, manual_* ids, and statistics ids; the _after and manual_* families each come
 * in plain, pink and black variants. Variants in one family use the same case labels in the same
 * order, so a new category must be added to each variant together. Every method switches on the
 * String, so a null name throws NullPointerException.
 */
package com.lormevik.miaocai.util;

import android.widget.ImageView;

import com.lormevik.miaocai.fire.R;

public class CategoryIcons {
	/**
	 * Replaces the view's background rather than its image source, loading the drawable on every
	 * call. Ten labels are matched here. Any other name, including the extra labels that the
	 * manual and top methods handle, gets classify_icon_moer2x.
	 */
	public static void getIconByStr(ImageView imageView, String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_shop2x));
			break;
		case "\u9910\u996e":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_diet2x));
			break;
		case "\u4ea4\u901a\u8d39":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_transportation2x));
			break;
		case "\u4f11\u95f2\u5a31\u4e50":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_recreation2x));
			break;
		case "\u5c45\u5bb6\u751f\u6d3b":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_household2x));
			break;
		case "\u5065\u5eb7\u533b\u7597":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_medical2x));
			break;
		case "\u6587\u5316\u6559\u80b2":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_education2x));
			break;
		case "\u5176\u5b83\u652f\u51fa":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_other2x));
			break;
		case "\u6536\u5165":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_income2x));
			break;
		case "\u6295\u8d44\u7406\u8d22":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_investment2x));
			break;
		// This fallback differs from getIconIdByStr, whose unmatched names return
		// classify_icon_other2x. The two methods therefore give different icons for the same
		// unknown name.
		default:
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_moer2x));
			break;
		}
	}
	
	public static int getIconByStrForTop(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_gouwu_after;
		case "\u9910\u996e":
			return R.drawable.manual_yinshi_after;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_jiaotong_after;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_xiuxian_after;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_jiaju_after;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_yiliao_after;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_wenhua_after;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_touzi_after;
		case "\u5de5\u8d44":
			return R.drawable.manual_gongzi_after;
		case "\u5956\u91d1":
			return R.drawable.manual_jiangjin_after;
		case "\u8865\u8d34":
			return R.drawable.manual_butie_after;
		case "\u4e2d\u5956":
			return R.drawable.manual_zhongjiang_after;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_renqing_after;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_licai_after;
		case "\u5176\u5b83":
			return R.drawable.manual_other_after;
		// This empty case falls through to default, so it names the label without changing the
		// result; removing it would not alter what is returned.
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_qita_after;
		}
	}
	
	/**
	 * Uses the same labels in the same order as getIconByStrForTop and returns the _pink
	 * counterpart of each drawable. Changes to either method must be made to both, or the colour
	 * variants will disagree.
	 */
	public static int getPinkIconByStrForTop(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_gouwu_after_pink;
		case "\u9910\u996e":
			return R.drawable.manual_yinshi_after_pink;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_jiaotong_after_pink;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_xiuxian_after_pink;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_jiaju_after_pink;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_yiliao_after_pink;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_wenhua_after_pink;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_touzi_after_pink;
		case "\u5de5\u8d44":
			return R.drawable.manual_gongzi_after_pink;
		case "\u5956\u91d1":
			return R.drawable.manual_jiangjin_after_pink;
		case "\u8865\u8d34":
			return R.drawable.manual_butie_after_pink;
		case "\u4e2d\u5956":
			return R.drawable.manual_zhongjiang_after_pink;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_renqing_after_pink;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_licai_after_pink;
		case "\u5176\u5b83":
			return R.drawable.manual_other_after_pink;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_qita_after_pink;
		}
	}
	
	/**
	 * Uses the same labels and order as getIconByStrForTop and getPinkIconByStrForTop and returns
	 * the _black counterpart. This makes it the third of three parallel switches that must stay
	 * aligned.
	 */
	public static int getBlackIconByStrForTop(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_gouwu_after_black;
		case "\u9910\u996e":
			return R.drawable.manual_yinshi_after_black;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_jiaotong_after_black;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_xiuxian_after_black;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_jiaju_after_black;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_yiliao_after_black;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_wenhua_after_black;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_touzi_after_black;
		case "\u5de5\u8d44":
			return R.drawable.manual_gongzi_after_black;
		case "\u5956\u91d1":
			return R.drawable.manual_jiangjin_after_black;
		case "\u8865\u8d34":
			return R.drawable.manual_butie_after_black;
		case "\u4e2d\u5956":
			return R.drawable.manual_zhongjiang_after_black;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_renqing_after_black;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_licai_after_black;
		case "\u5176\u5b83":
			return R.drawable.manual_other_after_black;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_qita_after_black;
		}
	}
	
	public static int getIconIdByStr(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.classify_icon_shop2x;
		case "\u9910\u996e":
			return R.drawable.classify_icon_diet2x;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.classify_icon_transportation2x;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.classify_icon_recreation2x;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.classify_icon_household2x;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.classify_icon_medical2x;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.classify_icon_education2x;
		case "\u6536\u5165":
			return R.drawable.classify_icon_income2x;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.classify_icon_investment2x;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.classify_icon_other2x;
		}
	}

	public static int getIconIdByStrForManual(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_shopping;
		case "\u9910\u996e":
			return R.drawable.manual_food;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_traffic;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_relax;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_homelive;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_medical;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_education;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_invest;
		case "\u5de5\u8d44":
			return R.drawable.manual_salary;
		case "\u5956\u91d1":
			return R.drawable.manual_bonus;
		case "\u8865\u8d34":
			return R.drawable.manual_subsidy;
		case "\u4e2d\u5956":
			return R.drawable.manual_prize;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_kindness;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_earnings;
		case "\u5176\u5b83":
			return R.drawable.manual_other_in;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_other;
		}
	}
	
	/**
	 * Mirrors getIconIdByStrForManual label for label and returns the _pink version of each
	 * drawable, including manual_other_pink as the fallback.
	 */
	public static int getPinkIconIdByStrForManual(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_shopping_pink;
		case "\u9910\u996e":
			return R.drawable.manual_food_pink;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_traffic_pink;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_relax_pink;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_homelive_pink;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_medical_pink;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_education_pink;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_invest_pink;
		case "\u5de5\u8d44":
			return R.drawable.manual_salary_pink;
		case "\u5956\u91d1":
			return R.drawable.manual_bonus_pink;
		case "\u8865\u8d34":
			return R.drawable.manual_subsidy_pink;
		case "\u4e2d\u5956":
			return R.drawable.manual_prize_pink;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_kindness_pink;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_earnings_pink;
		case "\u5176\u5b83":
			return R.drawable.manual_other_in_pink;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_other_pink;
		}
	}
	
	/**
	 * Mirrors getIconIdByStrForManual label for label and returns the _black version of each
	 * drawable, with manual_other_black as the fallback.
	 */
	public static int getBlackIconIdByStrForManual(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.manual_shopping_black;
		case "\u9910\u996e":
			return R.drawable.manual_food_black;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.manual_traffic_black;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.manual_relax_black;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.manual_homelive_black;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.manual_medical_black;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.manual_education_black;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.manual_invest_black;
		case "\u5de5\u8d44":
			return R.drawable.manual_salary_black;
		case "\u5956\u91d1":
			return R.drawable.manual_bonus_black;
		case "\u8865\u8d34":
			return R.drawable.manual_subsidy_black;
		case "\u4e2d\u5956":
			return R.drawable.manual_prize_black;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.manual_kindness_black;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.manual_earnings_black;
		case "\u5176\u5b83":
			return R.drawable.manual_other_in_black;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return R.drawable.manual_other_black;
		}
	}
	
	/**
	 * The first eight labels each map to their own statistics drawable. The seven labels after
	 * them all return the same classify_statistics_income id, so those categories cannot be told
	 * apart by this icon. The label that falls through, and any unknown name, return
	 * classify_statistics_other.
	 */
	public static int getIconIdByStrForStatistics(String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			return R.drawable.classify_statistics_shopping;
		case "\u9910\u996e":
			return R.drawable.classify_statistics_food;
		case "\u4ea4\u901a\u8d39":
			return R.drawable.classify_statistics_traffic;
		case "\u4f11\u95f2\u5a31\u4e50":
			return R.drawable.classify_statistics_amusement;
		case "\u5c45\u5bb6\u751f\u6d3b":
			return R.drawable.classify_statistics_famliy;
		case "\u5065\u5eb7\u533b\u7597":
			return R.drawable.classify_statistics_health;
		case "\u6587\u5316\u6559\u80b2":
			return R.drawable.classify_statistics_education;
		case "\u6295\u8d44\u7406\u8d22":
			return R.drawable.classify_statistics_investment;
		case "\u5de5\u8d44":
			return R.drawable.classify_statistics_income;
		case "\u5956\u91d1":
			return R.drawable.classify_statistics_income;
		case "\u8865\u8d34":
			return R.drawable.classify_statistics_income;
		case "\u4e2d\u5956":
			return R.drawable.classify_statistics_income;
		case "\u793c\u91d1\u4eba\u60c5":
			return R.drawable.classify_statistics_income;
		case "\u7406\u8d22\u6536\u5165":
			return R.drawable.classify_statistics_income;
		case "\u5176\u5b83":
			return R.drawable.classify_statistics_income;
		case "\u5176\u5b83\u652f\u51fa":
		default:
			return  R.drawable.classify_statistics_other;
		}
	}

	public static void getIconByStrForManual(ImageView imageView, String classify) {
		switch (classify) {
		case "\u8d2d\u7269\u6d88\u8d39":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_shopping));
			break;
		case "\u9910\u996e":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_food));
			break;
		case "\u4ea4\u901a\u8d39":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_traffic));
			break;
		case "\u4f11\u95f2\u5a31\u4e50":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_relax));
			break;
		case "\u5c45\u5bb6\u751f\u6d3b":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_homelive));
			break;
		case "\u5065\u5eb7\u533b\u7597":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_medical));
			break;
		case "\u6587\u5316\u6559\u80b2":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_education));
			break;
		case "\u5176\u5b83\u652f\u51fa":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_other));
			break;
		case "\u6295\u8d44\u7406\u8d22":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_invest));
			break;
		case "\u5de5\u8d44":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_salary));
			break;
		case "\u5956\u91d1":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_bonus));
			break;
		case "\u8865\u8d34":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_subsidy));
			break;
		case "\u4e2d\u5956":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_prize));
			break;
		case "\u793c\u91d1\u4eba\u60c5":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_kindness));
			break;
		case "\u7406\u8d22\u6536\u5165":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_earnings));
			break;
		case "\u5176\u5b83":
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.manual_other_in));
			break;
		// An unmatched name gets an icon from the classify_icon family rather than the manual
		// family, unlike the other matches in this method.
		default:
			imageView.setBackground(UiUtils
					.getDrawable(R.drawable.classify_icon_moer2x));
			break;
		}
	}

}
