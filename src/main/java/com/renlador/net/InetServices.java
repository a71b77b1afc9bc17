/*
 * Maps a service name and protocol to a port number, using the platform services file that the
 * static initializer reads once when the class loads. The initializer picks the file path from
 * os.name, sends each line through parseLine and puts the results into a TreeMap. Failures to find
 * or read the file are kept in mServicesError instead of being thrown. getPort calls tryGetPort
 * and turns a miss into an exception, chosen by whether loading recorded an error.
 */
package com.renlador.net;

import com.renlador.annotation.NotNull;
import com.renlador.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/** mapping of well known service names to port*/
public final class InetServices
{
	/**
	 * Orders keys by service name, then by protocol, using case-sensitive String.compareTo. The
	 * TreeMap uses this result as equality too, so ServiceProtocol needs no equals or hashCode.
	 */
	private static class ServiceProtocolComparator implements Comparator<ServiceProtocol>
	{
		@Override
		public int compare(ServiceProtocol o1, ServiceProtocol o2) 
		{
			int compare = o1.getService().compareTo(o2.getService());
			if (0 == compare)	compare = o1.getProtocol().compareTo(o2.getProtocol());
			return compare;
		}
	}

	private static class ServiceProtocol
	{
		private String mService;
		private String mProtocol;
		
		public ServiceProtocol() {}
		
		public ServiceProtocol(String service, String protocol)
		{
			this.mService = service;
			this.mProtocol = protocol;
		}
		
		public String getService() { return this.mService; }
		
		public void setService(String value) { this.mService = value; }
		
		public String getProtocol() { return this.mProtocol; }
		
		public void setProtocol(String value) { this.mProtocol = value; }
	}
		
	/**
	 * Filled only by the static initializer. If a service and protocol pair appears twice, the
	 * port from the later line is kept, since put replaces the value.
	 */
	private static TreeMap<ServiceProtocol, Integer> mServices;
	/**
	 * Stays null when the services file was read without error. getPort reports it when a lookup
	 * misses.
	 */
	private static String mServicesError;
	
	static
	{
		mServices = new TreeMap<ServiceProtocol, Integer>(new ServiceProtocolComparator());
		mServicesError = null;	
		
		BufferedReader services = null;
		String fname = null;
		
		// get platform services file location
		try
		{
			String os = System.getProperty("os.name");
			
			if (null != os)
			{
				os = os.toLowerCase();
				
				if (os.contains("windows"))
				{
					try
					{
						String path = System.getProperty("java.library.path");
						
						if (null != path)
						{
							// Takes the first path entry ending in \system32 and builds the file
							// path from it, e.g. c:\windows\system32 becomes
							// c:\windows\system32\drivers\etc\services. The path is lowercased
							// first, so the suffix match ignores case.
							for (String token : path.toLowerCase().split(";"))
							{
								if (token.endsWith("\\system32"))
								{
									fname = token + "\\drivers\\etc\\services";
									break;
								}
							}
						}
						else mServicesError = "System property java.library.path does not exist.";
					}
					catch(SecurityException e)
					{
						mServicesError = "Access to the java.library.path system property not allowed.";
					}
				}
				else if (os.contains("linux"))  		fname = "/etc/services";
				else if (os.contains("aix")) 			fname = "/etc/services";
				else if (os.contains("digital unix"))	fname = "/etc/services";
				else if (os.contains("freebsd"))		fname = "/etc/services";
				else if (os.contains("hp ux"))			fname = "/etc/services";
				else if (os.contains("hp-ux"))			fname = "/etc/services";
				else if (os.contains("irix"))			fname = "/etc/services";
				else if (os.contains("mac os"))			fname = "/etc/services";
				else if (os.contains("mac os x"))		fname = "/etc/services";
				else if (os.contains("mpe/ix"))			fname = "/etc/services";
				else if (os.contains("os/390"))		fname = "/etc/services";
				else if (os.contains("solaris"))		fname = "/etc/services";
				else if (os.contains("sunos"))			fname = "/etc/services";
			}
			else mServicesError = "System property os.name does not exist.";
		}
		catch(SecurityException e)
		{
			mServicesError = "Access to the os.name system property not allowed.";
		}
		
		if (null != fname)
		{
			try
			{
				services = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));
				
				String line = services.readLine();
				
				while (null != line)
				{
					// Blank lines and lines starting with '#' are skipped. A line that parseLine
					// rejects throws and is dropped, so one bad entry does not stop the rest of
					// the file from loading.
					if ((0 != line.length()) && ('#' != line.charAt(0)))
					{
						try
						{
							ServiceProtocol key = new ServiceProtocol();
							int port = InetServices.parseLine(line, key);
							mServices.put(key, port);
						}
						catch(Throwable e) {/* ignore exception */}
					}
					
					line = services.readLine();
				}
			}
			catch(FileNotFoundException e)
			{ 
				mServicesError = "Services file (" + fname + ") does not exists.";
			}
			catch(IOException e)
			{
				mServicesError = "Error reading services file (" + fname + ").";
			}
			finally
			{
				try
				{
					if (null != services)	services.close();
				}
				// ignore the exception because there is nothing that needs to be done.
				catch(Throwable e) {}
			}
		}
		else mServicesError = "Unsupported platform for service to port translation.";
	}
		
	private InetServices() {}
	
	/**
	 * Splits on runs of spaces, tabs, '/' and '#', so "http 80/tcp www # web" gives http, 80, tcp,
	 * www, web. The first three become the service, port and protocol, and aliases are ignored.
	 * Fewer than three tokens or a non-numeric port leaves value at -1, which throws
	 * IllegalArgumentException.
	 */
	private static int parseLine(String line, ServiceProtocol serviceKey)
	{
		final String SEPARATOR = "[ \t/#]+";
		String[] arr = line.split(SEPARATOR);
		String number = null;
		int value = -1;
		
		if (3 <= arr.length)
		{
			serviceKey.setService(arr[0].trim());
			number = arr[1].trim();
			serviceKey.setProtocol(arr[2].trim());
			
			try
			{
				value = Integer.parseInt(number);
			}
			catch(NumberFormatException e) {/* ignore constant value -1 is assigned.*/}		
		}
		
		if (-1 == value)	throw new IllegalArgumentException("line format is invalid.");
		
		return value;
	}

	/** returns port number. Throws NoSuchElement if service name is not one of the well known service names */
	public static int getPort(@NotNull String service, @NotNull String protocol)
	{
		Integer port = InetServices.tryGetPort(service, protocol);

		if (null == port)
		{
			// When loading recorded an error, a miss is reported as UnsupportedOperationException,
			// since the entry may be absent only because the file was not read. Otherwise it is
			// reported as NoSuchElementException.
			if (null != mServicesError)	throw new UnsupportedOperationException(mServicesError);
			else						throw new NoSuchElementException("service is not one of the well-known service names.");
		}

		return port;
	}

	/**try to get port number for service name.
	 * 
	 * @param service - the well-known service name
	 * @param protocol - tcp or udp
	 * @return returns port number, or null if service name is not one of the well known service names
	*/
	public static @Nullable Integer tryGetPort(@NotNull String service, @NotNull String protocol)
	{
		Integer port = null;

		if (null == service)	throw new NullPointerException("service is a null reference.");
		if (null == protocol)	throw new NullPointerException("protocol is a null reference.");
		// Protocol must be tcp or udp in any letter case. This is checked before the lookup, so an
		// unsupported protocol throws even when the map is empty.
		if (!protocol.equalsIgnoreCase("tcp") && !protocol.equalsIgnoreCase("udp"))
		{
			throw new IllegalArgumentException("protocol value is other then tcp or udp.");
		}

		port = mServices.get(new ServiceProtocol(service, protocol));

		return port;
	}
}
