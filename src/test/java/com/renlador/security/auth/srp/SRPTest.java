/*
 * Runs the SRP exchange between a client and a server context created by one SRPAuthenticator. The
 * steps follow a fixed order: salt and server public key to the client, then client public key to
 * the server, then client evidence and server evidence. Server validation returns its own
 * evidence, and the client validates it last. The tests check matching session keys, refusal of a
 * wrong password, and the client's refusal of an early call and a bad server key.
 */
package com.renlador.security.auth.srp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class SRPTest {

    private static final byte[] N = HexFormat.of().parseHex(
            "EEAF0AB9ADB38DD69C33F80AFA8FC5E86072618775FF3C0B9EA2314C9C256576D674DF7496EA81D3383B4813D692C6E0"
            + "E0D5D8E250B98BE48E495C1D6089DAD15DC7D7B46154D6B6CE8EF4AD69B15D4982559B297BCF1885C529F566660E57EC68EDBC3C"
            + "05726CC02FD4CBF4976EAA9AFD5138FE8376435B9FC61D2FC0EB06E3");
    private static final byte[] USER = "alice".getBytes(StandardCharsets.UTF_8);
    private static final byte[] PASSWORD = "password123".getBytes(StandardCharsets.UTF_8);

    private static SRPAuthenticator authenticator() throws Exception {
        // Each test gets a new authenticator over SHA-1, N and the single byte 2.
        return new SRPAuthenticator(MessageDigest.getInstance("SHA-1"), N, new byte[] {2});
    }

    private static SRPServerContext server(SRPAuthenticator srp) throws Exception {
        // The server context is built from the user name, salt and verifier only, never from the
        // password.
        SRPVerifier verifier = srp.generateVerifier(PASSWORD, 128);
        return srp.createServerContext(USER, verifier.getSalt(), verifier.getVerifier());
    }

    @Test
    void exchangeEndsWithTheSameSessionKeyOnBothSides() throws Exception {
        SRPAuthenticator srp = authenticator();
        SRPServerContext server = server(srp);
        SRPClientContext client = srp.createClientContext(USER, PASSWORD);

        client.setSalt(server.getSalt());
        client.setServerPublicKey(server.getPublicKey());
        server.setClientPublicKey(client.getPublicKey());
        byte[] m1 = client.generateEvidence();
        // The server must build its evidence before it checks m1; validate then returns m2 for the
        // client.
        server.generateEvidence();
        byte[] m2 = server.validate(m1);

        assertTrue(client.validate(m2));
        assertArrayEquals(server.getSessionKey(), client.getSessionKey());
        // The server public key must lie below N.
        assertTrue(new BigInteger(1, server.getPublicKey()).compareTo(new BigInteger(1, N)) < 0);
    }

    @Test
    void wrongPasswordIsRefusedByTheServer() throws Exception {
        SRPAuthenticator srp = authenticator();
        SRPServerContext server = server(srp);
        SRPClientContext client = srp.createClientContext(USER, "wrong".getBytes(StandardCharsets.UTF_8));

        client.setSalt(server.getSalt());
        client.setServerPublicKey(server.getPublicKey());
        server.setClientPublicKey(client.getPublicKey());
        byte[] m1 = client.generateEvidence();
        server.generateEvidence();

        // Evidence from a client with the wrong password does not match, and validate throws
        // rather than returning false.
        assertThrows(SRPAuthException.class, () -> server.validate(m1));
    }

    @Test
    void clientRefusesBadServerKeyAndEvidenceBeforeIt() throws Exception {
        SRPClientContext client = authenticator().createClientContext(USER, PASSWORD);
        client.setSalt(new byte[] {1, 2, 3});

        // Evidence asked for before any server public key is set is refused.
        assertThrows(SRPAuthException.class, client::generateEvidence);
        // 3N is zero modulo N, so the client must reject it as a server public key.
        byte[] multipleOfN = new BigInteger(1, N).multiply(BigInteger.valueOf(3)).toByteArray();
        assertThrows(SRPAuthException.class, () -> client.setServerPublicKey(multipleOfN));
    }
}
