package com.renlador.net;

/**
 * Holds no members.
 */
class InetServices$1
{
}
