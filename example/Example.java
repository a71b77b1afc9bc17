/*
 * Data flows from the command-line text into three stages in turn; the stages share only the byte
 * array and the one provider instance. The SRP stage plays both roles in one process. The server
 * context is built from a fresh salt and verifier, and the client context from the raw password.
 * Each side learns the other's public value before either one makes evidence.
 */
import com.renlador.security.Provider;
import com.renlador.security.auth.srp.SRPAuthenticator;
import com.renlador.security.auth.srp.SRPClientContext;
import com.renlador.security.auth.srp.SRPServerContext;
import com.renlador.security.auth.srp.SRPVerifier;
import com.renlador.util.Crypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Prints the digests of the text given as arguments, encrypts and decrypts it, and runs one SRP
 * exchange with it as the password.
 */
public class Example {

    // The 1024-bit SRP test group; its generator is 2.
    private static final byte[] PRIME = HexFormat.of().parseHex(
            "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0"
            + "E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C"
            + "05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3");

    public static void main(String[] args) throws Exception {
        // Arguments are joined with single spaces, so "a b" as one argument and a and b as two
        // arguments give the same text and the same digests.
        String text = String.join(" ", args);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        Provider provider = new Provider();

        for (String algorithm : new String[] {"MD2", "SHA-256", "Tiger"}) {
            MessageDigest md = MessageDigest.getInstance(algorithm, provider);
            System.out.println(algorithm + ": " + HexFormat.of().formatHex(md.digest(data)));
        }

        // A fixed 16-byte key, for the demonstration only.
        byte[] key = "demo-key-16bytes".getBytes(StandardCharsets.US_ASCII);
        byte[] radix = {62};
        String encrypted = Crypt.encrypt(text, key, radix);
        System.out.println("Encrypted: " + encrypted);
        System.out.println("Decrypted: " + Crypt.decrypt(encrypted, key, radix));

        SRPAuthenticator srp = new SRPAuthenticator(MessageDigest.getInstance("SHA-1", provider), PRIME, new byte[] {2});
        byte[] user = "example".getBytes(StandardCharsets.US_ASCII);
        SRPVerifier verifier = srp.generateVerifier(data, 128);
        SRPServerContext server = srp.createServerContext(user, verifier.getSalt(), verifier.getVerifier());
        SRPClientContext client = srp.createClientContext(user, data);
        // The client takes its salt from the server context, which was built with the verifier's
        // salt.
        client.setSalt(server.getSalt());
        client.setServerPublicKey(server.getPublicKey());
        server.setClientPublicKey(client.getPublicKey());
        byte[] clientEvidence = client.generateEvidence();
        server.generateEvidence();
        // Because && short-circuits, the session keys are compared only when the client accepts
        // what the server's validate call returned.
        boolean success = client.validate(server.validate(clientEvidence))
                && Arrays.equals(client.getSessionKey(), server.getSessionKey());
        System.out.println("SRP exchange: " + (success ? "succeeded, session keys equal" : "failed"));
    }
}
