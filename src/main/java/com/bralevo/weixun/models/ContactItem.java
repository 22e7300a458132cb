/*
 * Wraps one phone contact for an indexed contact list. Setting the nick name also derives a
 * toneless lowercase pinyin key, which getItemForIndex hands to the ContactItemInterface index.
 * setType turns a platform phone-type constant into a Chinese label. getAvatar reads the photo
 * from the contacts provider by id. The pinyin conversion is a static helper that other code can
 * also call.
 */
package com.bralevo.weixun.models;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bralevo.weixun.widgets.ContactItemInterface;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 联系人类
 */
public class ContactItem implements ContactItemInterface, Serializable
{

    /**
     * 名字
     */
    private String nickName;

    /**
     * 号码
     */
    private String number;

    /**
     * 拼音
     */
    private String pinyin;

    /**
     * 类型
     */
    private String type;

    private int id;

    /**
     * 头像id
     */
    private int avatar;

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getPinyin()
    {
        return pinyin;
    }

    public void setPinyin(String pinyin)
    {
        // Stores the converted form of the argument, not the argument itself, so passing an
        // already-romanised string is harmless but passing null throws inside
        // convertChineseToPinyin.
        this.pinyin = convertChineseToPinyin(pinyin);
    }

    public boolean hasAvatar()
    {

        // The avatar value only acts as a flag here; getAvatar looks the photo up by id, not by
        // this value.
        return avatar != 0;
    }

    /**
     * Returns null when no avatar flag is set, when the provider has no photo stream, or when any
     * step throws; callers must handle null.
     */
    public Bitmap getAvatar(Context context)
    {
        Bitmap bitmap = null;
        try
        {
            if (avatar != 0)
            {

                // Builds the contact URI from id, so setId must have been called with the
                // provider's contact id for a photo to be found.
                Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);

                if (input != null)
                {

                    bitmap = BitmapFactory.decodeStream(input);

                    input.close();
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        return bitmap;
    }

    public void setAvatar(int avatar)
    {
        this.avatar = avatar;
    }

    @Override
    public String getItemForIndex()
    {

        // The index key is the derived pinyin, so items without a nick name set have a null key.
        return pinyin;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
        // Keeps the pinyin key in step with the name; the name must not be null, because the
        // conversion calls toCharArray on it.
        this.setPinyin(nickName);

    }

    public String getType()
    {
        return type;
    }

    public void setType(int type)
    {
        // The int is not kept, only its label, so getType returns text such as "手机" for
        // TYPE_MOBILE.
        this.type = getPhoneTypeNameById(type);
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public static String getPhoneTypeNameById(int phoneType)
    {
        String type;
        switch (phoneType)
        {
            // 家庭
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                type = "家庭";
                break;
            // 手机
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                type = "手机";
                break;
            // 工作
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                type = "工作";
                break;
            // 工作传真
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                type = "工作传真";
                break;
            // 家庭传真
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                type = "家庭传真";
                break;
            // 寻呼机
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                type = "寻呼机";
                break;
            // 其它
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                type = "其它";
                break;
            // 自定义
            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                type = "自定义";
                break;
            // Any constant not listed, such as other platform phone types, falls back to the
            // unknown label.
            default:
                type = "未知";
                break;
        }
        return type;
    }

    /**
     * 汉字转换为汉语拼音，英文字符不变
     * 
     * @param chineseStr
     *            汉字
     * @return 拼音
     */
    public static String convertChineseToPinyin(String chineseStr)
    {
        String result = "";
        // Walks the string one char at a time, so a character outside the basic plane, held as two
        // chars, is handled as two separate chars.
        char[] chars = chineseStr.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        for (int i = 0; i < chars.length; i++)
        {
            String[] pinyins = null;
            try
            {
                // Polyphonic characters return several readings; only the first is used below.
                // Tones are dropped and ü is written as v, so 女 gives "nv".
                pinyins = PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat);
            }
            catch (BadHanyuPinyinOutputFormatCombination e)
            {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0)
            {

                result += pinyins[0];
            }
            else if (chars[i] != ' ')
            {
                result += chars[i];
            }
        }
        // Lowercasing uses the device locale, so results can differ on locales with special case
        // rules such as Turkish.
        result = result.trim().toLowerCase(Locale.getDefault());
        return result;
    }

}
