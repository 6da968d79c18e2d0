package com.android.support.auth;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.android.support.LicenseAlarmUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.security.auth.x500.X500Principal;

public final class AuthSessionStore {
    private static final String PREFS = "auth_session";
    private static final String KEY_ALIAS = "mod_control_license_key";
    private static final String RSA_KEY_ALIAS = "mod_control_license_key_rsa";
    private static final String CIPHER_TEXT = "cipher_text";
    private static final String IV = "iv";
    private static final String RSA_CIPHER_TEXT = "rsa_cipher_text";

    private AuthSessionStore() {
    }

    public static void saveRememberedKey(Context context, String license) {
        SharedPreferences prefs = preferences(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                KeyPair keyPair = getOrCreateRsaKey(context);
                cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
                byte[] encrypted = cipher.doFinal(license.getBytes(StandardCharsets.UTF_8));
                prefs.edit()
                    .putString(RSA_CIPHER_TEXT, Base64.encodeToString(encrypted, Base64.NO_WRAP))
                    .apply();
            } catch (Exception ignored) {
                prefs.edit().clear().apply();
            }
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            byte[] encrypted = cipher.doFinal(license.getBytes(StandardCharsets.UTF_8));
            prefs.edit()
                .putString(CIPHER_TEXT, Base64.encodeToString(encrypted, Base64.NO_WRAP))
                .putString(IV, Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP))
                .apply();
        } catch (Exception ignored) {
            prefs.edit().clear().apply();
        }
    }

    public static String getRememberedKey(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SharedPreferences prefs = preferences(context);
            String encoded = prefs.getString(RSA_CIPHER_TEXT, null);
            if (encoded == null) {
                return null;
            }
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                KeyPair keyPair = getOrCreateRsaKey(context);
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                return new String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                clear(context);
                return null;
            }
        }
        SharedPreferences prefs = preferences(context);
        String encoded = prefs.getString(CIPHER_TEXT, null);
        String encodedIv = prefs.getString(IV, null);
        if (encoded == null || encodedIv == null) {
            return null;
        }
        try {
            byte[] encrypted = Base64.decode(encoded, Base64.NO_WRAP);
            byte[] iv = Base64.decode(encodedIv, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(), spec);
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            clear(context);
            return null;
        }
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static KeyPair getOrCreateRsaKey(Context context) throws
            IOException,
            InvalidAlgorithmParameterException,
            KeyStoreException,
            NoSuchAlgorithmException,
            NoSuchProviderException,
            UnrecoverableEntryException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (keyStore.containsAlias(RSA_KEY_ALIAS)) {
            KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(RSA_KEY_ALIAS, null);
            return new KeyPair(entry.getCertificate().getPublicKey(), entry.getPrivateKey());
        }

        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 25);

        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                .setAlias(RSA_KEY_ALIAS)
                .setSubject(new X500Principal("CN=ModControlLicense"))
                .setSerialNumber(BigInteger.ONE)
                .setStartDate(start.getTime())
                .setEndDate(end.getTime())
                .build();
        generator.initialize(spec);
        return generator.generateKeyPair();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)keyStore.getEntry(KEY_ALIAS, null);
            return entry.getSecretKey();
        }

        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(LicenseAlarmUtils.createLicenseKeyBuilder()
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
