/*
 * Checks port lookup by service name and protocol. getPort gives a port or throws
 * NoSuchElementException, tryGetPort gives null for an unknown service, and an unknown protocol is
 * an IllegalArgumentException.
 */
package com.renlador.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class InetServicesTest {

    @Test
    void wellKnownServiceGivesItsPort() {
        assertEquals(80, InetServices.getPort("http", "tcp"));
    }

    @Test
    void unknownServiceAndProtocolAreRefused() {
        assertNull(InetServices.tryGetPort("no-such-service", "tcp"));
        assertThrows(NoSuchElementException.class, () -> InetServices.getPort("no-such-service", "udp"));
        assertThrows(IllegalArgumentException.class, () -> InetServices.tryGetPort("http", "icmp"));
    }
}
