package billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Представляет собой класс для проверки подписи данных
 */
public final class SignatureVerifier {

    /**
     * Тег для логов
     */
    public static final String TAG = Text.StringDecoder.decode("", "");

    /**
     * Алгоритм ключа
     */
    public static final String KEY_ALGORITHM = Text.StringDecoder.decode("", "");

    /**
     * Алгоритм подписи
     */
    public static final String SIGNATURE_ALGORITHM = Text.StringDecoder.decode("", "");

    /**
     * Проверка подписанных данных
     *
     * @param publicKey Публичный ключ
     * @param signedData Подписанные данные
     * @param signature Сигнатура
     * @return true если строка корректна
     */
    public static boolean verifySignature(final String publicKey, final String signedData, final String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, Text.StringDecoder.decode("", ""));
            return false;
        }
        try {
            return verifyData(parsePublicKey(publicKey), signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, Text.StringDecoder.decode("", "") + e.getMessage());
            return false;
        }
    }

    /**
     * Создаёт публичный ключ из строки
     *
     * @param encodedPublicKey Публичный ключ в виде строки
     * @return Публичный ключ
     * @throws IOException если ключ некорректен
     */
    public static PublicKey parsePublicKey(final String encodedPublicKey) throws IOException {
        try {
            final byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            final KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (final InvalidKeySpecException e) {
            final String msg = Text.StringDecoder.decode("", "") + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Проверка сигнатуры подписанных данных
     *
     * @param publicKey Публичный ключ
     * @param signedData Подписанные данные
     * @param base64Sig Сигнатура
     * @return true если строка корректна
     */
    public static Boolean verifyData(final PublicKey publicKey, final String signedData, final String base64Sig) {
        final byte[] signature;
        try {
            signature = Base64.decode(base64Sig, Base64.DEFAULT);
        } catch (final IllegalArgumentException e) {
            Log.w(TAG, Text.StringDecoder.decode("", ""));
            return false;
        }

        try {
            final java.security.Signature sig = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(signature)) {
                Log.w(TAG, Text.StringDecoder.decode("", ""));
                return false;
            }
            return true;
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (final InvalidKeyException e) {
            Log.e(TAG, Text.StringDecoder.decode("", ""));
        } catch (final SignatureException e) {
            Log.e(TAG, Text.StringDecoder.decode("", ""));
        }
        return false;
    }
}
