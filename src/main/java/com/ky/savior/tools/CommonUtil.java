package com.ky.savior.tools;

import android.content.Context;
import android.widget.ImageView;

import com.ky.savior.base.BaseApplication;
import com.ky.savior.bean.ProductBean;

/**
 * Names, photos and unit conversion looked up from the product lists BaseApplication builds.
 * A category is a largeType (1 gloves … 8 slippers); a sub type is a productType of
 * mySubTypeList (1 left glove … 42 right slipper).
 */
public class CommonUtil {

    /** The category of that largeType, or null. */
    private static ProductBean getLargeType(int type) {
        for (ProductBean bean : BaseApplication.myLargeTypeList) {
            if (bean.getLargeType() == type) {
                return bean;
            }
        }
        return null;
    }

    /** The sub type of that productType, or null. */
    private static ProductBean getSubType(int subType) {
        for (ProductBean bean : BaseApplication.mySubTypeList) {
            if (bean.getProductType() == subType) {
                return bean;
            }
        }
        return null;
    }

    /** Photo of the category; 0 when the type is unknown. */
    public static int getPhotoIdByType(int type) {
        ProductBean bean = getLargeType(type);
        return bean == null ? 0 : bean.getProductPhoto();
    }

    /** Photo of the sub type; 0 when it is unknown. */
    public static int getPhotoIdBySubType(int subType) {
        ProductBean bean = getSubType(subType);
        return bean == null ? 0 : bean.getProductPhoto();
    }

    /** Shows the sub type's photo in the image view. */
    public static void getPhotoBySubType(ImageView imageView, int subType) {
        imageView.setImageResource(getPhotoIdBySubType(subType));
    }

    /** Name of the sub type; "" when it is unknown. */
    public static String getDevSubName(Context context, int subType) {
        ProductBean bean = getSubType(subType);
        return bean == null ? "" : bean.getProductName();
    }

    /** Name of the category; "" when it is unknown. */
    public static String getGroupDevName(Context context, int type) {
        ProductBean bean = getLargeType(type);
        return bean == null ? "" : bean.getProductName();
    }

    /** Name of the category the sub type belongs to. */
    public static String getGroupNameBySubType(Context context, int subType) {
        ProductBean bean = getSubType(subType);
        return bean == null ? "" : getGroupDevName(context, bean.getLargeType());
    }

    /** Photo of the category the sub type belongs to. */
    public static int getGroupPhotoIdBySubType(int subType) {
        ProductBean bean = getSubType(subType);
        return bean == null ? 0 : getPhotoIdByType(bean.getLargeType());
    }

    /**
     * Tenths of a degree Celsius to whole degrees Fahrenheit, rounded: 400 gives 104.
     */
    public static int getIntCtoF(int tenthsC) {
        return Math.round(tenthsC * 9 / 50f + 32);
    }
}
