/*
 * Makes sure keystore.jks exists in the keys directory, creating it when it is missing.
 * ensureKeystore wraps createKeystore in an Observable that does its work on the IO scheduler and
 * delivers results on the main thread. The static initializer registers a Bouncy Castle security
 * provider when the class loads.
 */
package com.evlanor.yichujifa.pro.apk;

import cert.CertificateUtil;

import com.evlanor.yichujifa.pro.script.ScriptManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;
import java.security.Security;

import keystore.CertificateParams;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import api.RxSchedulers;

import session.AppSession;

import tools.KeyStoreHelper;

import app.ui.animation.FileOps;

public class KeystoreUtil {
    static {
        Security.addProvider(new BouncyCastleProvider());
    }
    
    public static Observable<Boolean> ensureKeystore() {
        return Observable.create(KeystoreUtil::createKeystore)
                .compose(RxSchedulers.ioToMain());
    }
    
    /**
     * If keystore.jks already exists, it emits true and returns without calling onComplete.
     * Otherwise it creates the store, passing the session user's keystore string as the password,
     * an alias of "userwith" plus the user id, and country CN. It then emits true and completes.
     * Any exception thrown here reaches the subscriber's error path.
     */
    private static void createKeystore(ObservableEmitter<Boolean> priorStore)
            throws Throwable {
        File store = ScriptManager.keysDir;
        if (FileOps.exists(store + "/keystore.jks")) {
            priorStore.onNext(true);
            return;
        }
        CertificateParams cp = new CertificateParams();
        cp.put(CertificateUtil.CSR_COUNTRY, "CN");
        KeyStoreHelper.createKeyStore(store + "/keystore.jks",
                                      AppSession.getInstance()
                                                .getUser()
                                                .getKeyStore()
                                                .toCharArray(),
                                      "userwith" +
                                      AppSession.getInstance()
                                                .getUser()
                                                .getId(),
                                      cp);
        priorStore.onNext(true);
        priorStore.onComplete();
    }
}
