/*
 * Builds fixed in-memory entities: a U8-type user with UU enabled, a list with one product that
 * holds a single module, and a list of two accounts. Each call creates new objects, so changes
 * made by one caller do not reach another.
 */
package com.galnovex.u8ma.test;

import com.brinemex.u8ma.entity.Account;
import com.brinemex.u8ma.entity.Module;
import com.brinemex.u8ma.entity.Product;
import com.brinemex.u8ma.entity.User;

import java.util.ArrayList;
import java.util.List;

public class TestData {

    public static User getTestUser() {

        User user = new User();
        user.setUserId("demo");
        user.setUserName("DEMO");
        user.setPersonCode("001");
        user.setPersonName("Samwise.Gamgee");
        user.setUserType(User.UserType.U8);
        user.setUUEnabled(true);

        return user;
    }

    public static List<Product> getTestProductList() {

        Product product = new Product();
        product.setAppId("SHWINQ120531A");
        product.setName("U8+薪资");
        product.setProductCode("XZ");

        Module module = new Module();
        // The module copies the product's app id to link it to its parent. It is added through
        // getModules, so a new Product must already hold a non-null list.
        module.setAppId(product.getAppId());
        module.setKey("TESTMOD");
        module.setName("TEST MODULE");
        product.getModules().add(module);

        List<Product> products = new ArrayList<>();
        products.add(product);

        return products;
    }

    public static List<Account> getAccounts() {

        List<Account> accounts = new ArrayList<>();

        Account account = new Account();
        account.setCode("(default)@001");
        account.setId("001");
        account.setName("001 星空演示");
        accounts.add(account);

        // The variable is reassigned to a new Account after the first one is added, so the list
        // holds two distinct objects.
        account = new Account();
        account.setCode("(default)@002");
        account.setId("002");
        account.setName("002 Test");
        accounts.add(account);

        return accounts;
    }
}
