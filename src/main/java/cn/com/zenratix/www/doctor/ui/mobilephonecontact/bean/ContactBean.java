/*
 * Data holder for one contact that serves both the sidebar letter list (LetterBean) and the
 * contact reader (AddressBook). Both interfaces' accessors read and write the same name, id and
 * tel fields, and every String getter returns "" instead of null.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.bean;

import cn.com.zenratix.www.doctor.ui.mobilephonecontact.addressbook.port.AddressBook;
import cn.com.zenratix.www.doctor.view.customsidebar.port.LetterBean;

import java.io.Serializable;

/**
 * 自定义通讯录bean类
 */
public class ContactBean implements Serializable,LetterBean,AddressBook {
    private String name;
    /**
     * Holds whatever setAddressBookUserPhoneNum last received. After a plain load that is the
     * HAS_PHONE_NUMBER value, until setPhoneNum replaces it with a number.
     */
    private String tel;
    private String id;
    private char letter;// 联系人首字母
    /**
     * Public so ContactManagerImpl can read and flip it directly. It must stay in step with
     * membership of its selectList.
     */
    public boolean select;// 是否被选择
    /**
     * ContactManagerImpl.delete reports this value to watchers as the contact's row, so it must
     * match the bean's index in the contact list.
     */
    public int position;

    /**
     * Matched by ContactManagerImpl.searchContact with contains. An unset value yields "", which
     * no non-empty keyword matches.
     */
    private String searchWord;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTel() {
        return tel == null ? "" : tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public char getFirstLetter() {
        return letter;
    }

    @Override
    public void setFirstLetter(char letter) {
        this.letter = letter;
    }

    @Override
    public String getDesignation() {
        return name == null ? "" : name;
    }

    @Override
    public String getSearchKeyword() {
        return searchWord == null ? "" : searchWord;
    }

    @Override
    public void setSearchKeyword(String str) {
        this.searchWord = str;
    }

    @Override
    public String getAddressBookUserId() {
        return id == null ? "" : id;
    }

    @Override
    public String getAddressBookUserName() {
        return name == null ? "" : name;
    }

    @Override
    public String getAddressBookUserPhoneNum() {
        return tel == null ? "" : tel;
    }

    @Override
    public void setAddressBookUserId(String str) {
        this.id = str;
    }

    @Override
    public void setAddressBookUserName(String str) {
        this.name = str;
    }

    @Override
    public void setAddressBookUserPhoneNum(String str) {
        this.tel = str;
    }
}
