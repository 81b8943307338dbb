/*
 * Defines a fixed table of screen types, each tying an integer type id to a title string resource,
 * a layout resource, a short code string and a fragment class. A caller holding only an id
 * resolves the constant with findByTypeId and then reads its resources and fragment class through
 * the getters. Ids 0 to 33 carry "FEE" codes; 100, 101, 102 and 107 carry two-letter codes; 108 to
 * 113 carry "xx"; and every other constant carries "ZC". Type ids are unique, but codes, layouts,
 * titles and fragment classes are shared between constants.
 */
package com.minetia.main.kaizhiliusui;

import com.minetia.main.article.ArticleFragment;
import com.minetia.main.article.ArticleFragment2;
import com.minetia.main.article.ArticleFragment3;
import com.minetia.main.article.BaseLayoutFragment;
import com.minetia.main.article.FlightFormFragment;
import com.minetia.fragment.ApproveFragment;
import com.minetia.fragment.BookingFragment;
import com.minetia.fragment.TravelArticleListFragment;
import com.minetia.setting.AccountManageFragment;
import com.minetia.setting.ContactFragment;
import com.minetia.setting.GesturePasswordFragment;
import com.minetia.setting.NoCodeFragment;
import com.minetia.setting.PasswordVerifyFragment;
import com.minetia.setting.PrivacyPolicyFragment;
import com.minetia.setting.PushSwitchFragment;
import com.minetia.setting.ServiceAgreementFragment;
import com.minetia.setting.ShareFragment;
import com.minetia.setting.UserInfoFragment;
import com.minetia.shengpi.Fukuan_Article_Fragment;
import com.minetia.shengpi.Fukuan_ShenpilistFragment;
import com.minetia.shengpi.LingXingFukuan_Article_Fragment;
import com.minetia.shengpi.ShengPi_Article_Fragment;
import com.minetia.shengpi.YeWu_Article_Fragment;
import com.minetia.shunyu.R;

public enum ArticleType {
    /**
     * Each constant passes, in order, type id, title string, layout, code and fragment class. The
     * first two constants share a layout and a fragment class and differ only in id, title and
     * code.
     */
    SJIAOTONGFEI(1, R.string.kaizhi_article_1, R.layout.activity_article_jiaotongfei_1, "FEE01", ExpenseEditFragment3.class),
    WJIAOTONGFEI(2, R.string.kaizhi_article_2, R.layout.activity_article_jiaotongfei_1, "FEE02", ExpenseEditFragment3.class),
    ZHUSHUFEI(3, R.string.kaizhi_article_3, R.layout.activity_article_feiyong_3,"FEE03", ExpenseEditFragment11.class),
    BEIZHU(4, R.string.kaizhi_article_4, R.layout.activity_article_zhusufei_4, "FEE04",  ExpenseFormFragment3.class),
    SHICHE(5, R.string.kaizhi_article_5, R.layout.activity_article_feiyong_5, "FEE05", ExpenseEditFragment12.class),
    YEWUZHAODAI(6, R.string.kaizhi_article_6, R.layout.fragment_business_bospitality, "FEE06", ExpenseEntryFragment.class),
    TUANDUIJIANSHE(7, R.string.kaizhi_article_7, R.layout.activity_article_feiyong_6, "FEE07", ExpenseEntryFragment5.class),
    CHELIANGWEIXIU(8, R.string.kaizhi_article_8, R.layout.activity_article_feiyong_8,  "FEE08",ExpenseFragment.class),
    CHELIANGBAOXIAN(9, R.string.kaizhi_article_9, R.layout.activity_article_feiyong_9, "FEE09",ExpenseEditFragment.class),
    BANGONGYONGPINGFEI(10, R.string.kaizhi_article_10,  R.layout.activity_article_feiyong_10, "FEE10",ExpenseEntryFragment3.class),
    LIPINGFEI(11, R.string.kaizhi_article_11, R.layout.activity_article_feiyong_11,  "FEE11",ExpenseEntryFragment3.class),
    YOUKACONGZHI(12, R.string.kaizhi_article_12, R.layout.activity_article_feiyong_12, "FEE12",ExpenseEditFragment4.class),
    PEIXUNFEI(13, R.string.kaizhi_article_13, R.layout.activity_article_feiyong_13, "FEE13",ExpenseEditFragment5.class),
    HUIYIFEI(14, R.string.kaizhi_article_14, R.layout.activity_article_feiyong_14, "FEE14",ExpenseEditFragment6.class),
    QICHEZHUNING(15, R.string.kaizhi_article_15, R.layout.activity_article_feiyong_15, "FEE15",ExpenseFormFragment.class),
    FANGZHUFEI(16, R.string.kaizhi_article_16, R.layout.activity_article_feiyong_16, "FEE16",ExpenseEditFragment7.class),
    WAIBULAOWUFEI(17, R.string.kaizhi_article_17, R.layout.activity_article_feiyong_17, "FEE17",ExpenseEditFragment8.class),
    CHUCAIBUTIE(18, R.string.kaizhi_article_18,R.layout.activity_article_feiyong_18, "FEE18",ExpenseRecordFragment.class),
    CHELIANGTONGXING(19, R.string.kaizhi_article_19,R.layout.activity_article_feiyong_19, "FEE19",ExpenseEntryFragment4.class),
    /**
     * Ids jump from 19 to 26, 29 and 33, so findByTypeId(20) finds no constant and returns null.
     */
    JIAOTONGBUTIEFEI(26, R.string.kaizhi_article_26, R.layout.activity_article_feiyong_26, "FEE26",ExpenseFormFragment2.class),
    TIJIANFEI(29, R.string.kaizhi_article_29, R.layout.activity_article_feiyong_29, "FEE29",ExpenseEditFragment9.class),
    CANFEIBUTIE(33, R.string.kaizhi_article_33, R.layout.activity_article_feiyong_33, "FEE33",ExpenseEditFragment10.class),
    /**
     * TONGYONG has id 0 but is declared after id 33. Declaration order does not follow id order,
     * and no lookup here depends on it.
     */
    TONGYONG(0, R.string.kaizhi_article_0,R.layout.activity_article_feiyong_0, "FEE00",ExpenseEditFragment2.class),
    PLANE(100, R.string.kaizhi_article_plane, R.layout.activity_article_plane, "PT", FlightFormFragment.class),
    HOTEL(101, R.string.kaizhi_article_hotel, R.layout.activity_article_hotel, "HB", ArticleFragment.class),
    TAXT(102, R.string.kaizhi_article_taxt, R.layout.activity_article_taxt, "CR",  ArticleFragment2.class),
    TARINS(107, R.string.kaizhi_article_train, R.layout.activity_article_train, "TB", ArticleFragment3.class),
    /**
     * Ids 108 to 113 all use BaseLayoutFragment and the code "xx", so only the id and layout tell
     * them apart. 108 and 109 also share a title string.
     */
    TARINSNO(108, R.string.kaizhi_article_car_no, R.layout.activity_article_car_rental_no, "xx", BaseLayoutFragment.class),

    XIECHENGVIPNO(109, R.string.kaizhi_article_car_no, R.layout.activity_article_card_no_vip, "xx", BaseLayoutFragment.class),
    CAIGOUJILU(110, R.string.new_main_part_caigou, R.layout.activity_article_car_rental_no, "xx", BaseLayoutFragment.class),
    FUKUANJILU(111, R.string.new_main_part_fukuan, R.layout.activity_article_car_rental_no, "xx", BaseLayoutFragment.class),
    WODEFAPIAO(112, R.string.new_main_part_fapiao, R.layout.activity_article_car_rental_no, "xx", BaseLayoutFragment.class),
    DIDIWEIKAITONG(113, R.string.new_main_part_didiweikaitong, R.layout.activity_article_didi_no, "xx", BaseLayoutFragment.class),

    /**
     * Ids 103 to 106 are declared in the order 103, 104, 106, 105. All of them share one layout
     * and the code "ZC".
     */
    CHALVLIST(103, R.string.kaizhi_article_chalv, R.layout.activity_article_taxt, "ZC", TravelArticleListFragment.class),
    SPARTICLE(104, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", ShengPi_Article_Fragment.class),
    YEWUARTICLE(106, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", YeWu_Article_Fragment.class),
    SPARTICLE_LIST(105, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", ApproveFragment.class),

    /*付款申请部分*/
    FUKUANSHENGPI_LIST(151, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", Fukuan_ShenpilistFragment.class),
    /**
     * Payment entries use ids 151, 157 and 158. Only 158 has its own layout.
     */
    ZHIFUSHENQING_LIST(157, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", Fukuan_Article_Fragment.class),
    LINGXINGZHIFUSHENQING_LIST(158, R.string.kaizhi_article_shenpi, R.layout.activity_article_shengpi_lingxingfukuanshengqing, "ZC", LingXingFukuan_Article_Fragment.class),

    /**
     * Ids 200 to 209 and 211 share one title and one layout and differ only by fragment class.
     * getCode therefore cannot identify one of them, but getTypeId can.
     */
    ST_GERENF(200, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", UserInfoFragment.class),
    ST_SHAREF(201, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", ShareFragment.class),
    ST_LIANXIF(202, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", ContactFragment.class),
    ST_ZHANGHAOGUANLIF(203, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", AccountManageFragment.class),
    ST_ZHANGHAOSHOUSHIMIMA(204, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", GesturePasswordFragment.class),
    ST_FUWUXIEYI(205, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", ServiceAgreementFragment.class),
    ST_YINGSHIZHENGCHE(206, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", PrivacyPolicyFragment.class),
    ST_YUANMIMA(207, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", PasswordVerifyFragment.class),
    ST_NOCODE(208, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", NoCodeFragment.class),
    ST_PUSHSWICH(209, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", PushSwitchFragment.class),
    BOOK_MSG_FRAGMENT(211, R.string.kaizhi_article_shenpi, R.layout.activity_article_taxt, "ZC", BookingFragment.class);


    /**
     * Set only in the constructor, and no setter is shown, so each constant keeps these values for
     * the life of the process.
     */
    private int typeId;
    private int titleRes;
    private Class<?> fragmentClass;
    private int layoutRes;
    private String code;

    /**
     * The parameter order (typeId, titleRes, layoutRes, code, fragmentClass) differs from the
     * field order. titleRes and layoutRes are both int, so passing them swapped still compiles.
     */
    private ArticleType(int typeId, int titleRes, int layoutRes, String code, Class<?> fragmentClass) {
        this.typeId = typeId;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.layoutRes = layoutRes;
        this.code = code;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches. Because
     * ids are unique, at most one constant can match. Any id outside the table yields null, so
     * callers must check for it. Example: 101 returns HOTEL, 110 returns CAIGOUJILU, and 20
     * returns null.
     */
    public static ArticleType findByTypeId(int typeId) {
        for (ArticleType at : ArticleType.values()) {
            if (at.getTypeId() == typeId) {
                return at;
            }
        }
        return null;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * Returns a Class object, not an instance. Several constants return the same class, for
     * example ids 10 and 11 both return ExpenseEntryFragment3.
     */
    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    /**
     * Not unique: "ZC" and "xx" each belong to many constants, so a code cannot be mapped back to
     * a single type.
     */
    public String getCode() {
        return code;
    }
}
