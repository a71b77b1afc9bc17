package com.renlador.security;

/**
 * Offers several alternative cryptographic algorithm implementations for applications that use
 * the Java Security API.
 * To view all available cryptographic algorithms supported by each of the installed providers,
 * the following program may be executed:<br><br>
 * <code>
 *     public class ProviderTest<br>
 *     {<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>public static void main(String[] args)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available encryption/decryption algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Provider[] providers = Security.getProviders();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Cipher"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available digital signature algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Signature"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available key or parameter generator algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Key") || key.contains("Parameters"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available digest (e.g. hash) algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Digest"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available message authentication code (e.g. keyed hash) algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Mac"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available key agreement algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("KeyAgreement"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available pseudo-random/secure random algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Random"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println("Available certificate algorithms:");<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>for (Provider provider : providers)<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>Enumeration<Object> enumeration = provider.keys();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>while (enumeration.hasMoreElements())<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>String key = (String) enumeration.nextElement();<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>if (key.contains("Certificate"))<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>{<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>System.out.println(key);<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>
<span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     <span style="visibility: hidden">&nbsp;&nbsp;&nbsp;</span>}<br>
 *     }<br>
 * </code>
 * <br>
 * The first installed provider with the correct cryptographic algorithm will be used.
 * If a specific provider is required, it can be passed to the relevant getInstance method.
 */
public final class
Provider
    extends java.security.Provider
{
    /**
     * java.security.Provider is Serializable through Properties; keeping this value fixed lets
     * previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = -4173240216389727998L;

    /**
     * Public so callers can request this provider by name in getInstance or Security.getProvider;
     * those lookups use this exact string, so renaming breaks them.
     */
    public static final String NAME = "ImagingSystemsJCE"; // The name of the provider
    /**
     * Returned by getInfo.
     */
    private static final String INFO = "Imaging Systems JCE Crypto Provider"; // Optional general information about the provider
    /**
     * Returned by getVersion.
     */
    private static final double VERSION = 1.1; // Version number for the provider

    //Register the algorithm implementations of this provider
    public Provider()
    {
    	// Sets the name, version and info before any entries are registered.
    	super(NAME, VERSION, INFO);
    	// put() throws SecurityException when a security manager denies the permission to set
    	// provider properties. The empty catch then lets construction finish, keeping only the
    	// entries put before the denial.
    	try
    	{
    		//Associate the encryption cipher algorithm with implementation class
			put("Cipher.Square", "com.renlador.crypto.Square");
			// The IV of a Square cipher in a chained mode, returned by Cipher.getParameters.
			put("AlgorithmParameters.Square", "com.renlador.crypto.SquareParameters");
			//Associate message digest (hash) algorithm with implementation class
			put("MessageDigest.MD2", "com.renlador.security.MessageDigestMD2");
			// Keys take the form "Type.Algorithm" and values are class names. The framework loads
			// a class by name only when an instance is requested, so a misspelt name fails then,
			// not here.
			put("MessageDigest.MD4", "com.renlador.security.MessageDigestMD4");
			put("MessageDigest.SHA-0", "com.renlador.security.MessageDigestSHA0");
			// Loading by name needs a public no-argument constructor, which MessageDigestSHA1 and
			// MessageDigestSHA256 both have.
			put("MessageDigest.SHA-1", "com.renlador.security.MessageDigestSHA1");
			put("MessageDigest.SHA-256", "com.renlador.security.MessageDigestSHA256");
			// Each entry stands alone. Removing one drops only that algorithm from this provider,
			// and getInstance without a provider name then uses the first other installed provider
			// that offers it.
			put("MessageDigest.Tiger", "com.renlador.security.MessageDigestTiger");
    	}
        catch (SecurityException s)
        {
		}
    }
}
