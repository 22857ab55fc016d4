// Stand-in for devtodev's anti-cheat, which no registry here serves. It does the check that its server would:
// the receipt's signature (SHA1withRSA, in Base64) must verify with the public key it is given (X.509, in Base64).
package com.devtodev.analytics.external.anticheat;

import com.devtodev.analytics.external.anticheat.DTDVerifyResponse.ReceiptStatus;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DTDAntiCheat {
    public static final DTDAntiCheat INSTANCE = new DTDAntiCheat();

    public void verifyPayment(String receipt, String signature, String publicKey,
                              Function1<DTDVerifyResponse, Unit> completionHandler) {
        completionHandler.invoke(new DTDVerifyResponse(check(receipt, signature, publicKey)));
    }

    private static ReceiptStatus check(String receipt, String signature, String publicKey) {
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ReceiptStatus.ReceiptInternalError;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(receipt.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature))
                    ? ReceiptStatus.ReceiptValid : ReceiptStatus.ReceiptNotValid;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return ReceiptStatus.ReceiptNotValid;
        }
    }
}
