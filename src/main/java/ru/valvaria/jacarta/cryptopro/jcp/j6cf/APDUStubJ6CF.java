package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import javax.smartcardio.Card;

public class APDUStubJ6CF {
	/**
	 * Each library name is tried in turn and the first that loads is used. If none loads, only the
	 * last error is printed and the class still initialises, so any native call then throws
	 * UnsatisfiedLinkError.
	 */
	static
	{		
		try
		{
			System.loadLibrary("APDUStubJ6CF");
		}
		catch (UnsatisfiedLinkError e1)
		{
			try
			{
				System.loadLibrary("APDUStubJ6CFd");
			}
			catch (UnsatisfiedLinkError e1d)
			{
				try
				{
					System.loadLibrary("APDUStubJ6CFx64");
				}
				catch (UnsatisfiedLinkError e2)
				{
					try
					{
						System.loadLibrary("APDUStubJ6CFx64d");
					}
					catch (UnsatisfiedLinkError e3)
					{
						e3.printStackTrace();					
					}
				}
			}
		}
	}
		
	//	create token for card -> return token id
	native long createToken(Card card) ;
	//	destroy token - release data
	native void destroyToken(Card card, long id) ;
	
	native void Login(Card card, long id, char[] pin) ;
	native void Logout(Card card, long id);
	
	// return APDU_stub token serial
	native String getTokenSerial(Card card, long id);
	
	// return list folders in the APDU_stub library. Format: folder1\\folder2\\folder3 ...
	native String getDirList(Card card, long id);
	
	// open some folder
	native void openDir(Card card, long id,	String name, boolean create);	
	native void closeDir(Card card, long id, boolean delete);
	
	// data managing functions
	native void deleteFile(Card card, long id, int file_id);	
	/**
	 * The create flag comes straight from the caller's overwrite argument.
	 */
	native void storeFile(Card card, long id, int file_id, byte[] data, boolean create);
	native int getFileSize(Card card, long id, int file_id) ;
	native void readFile(Card card, long id, int file_id, int iOfs, byte[] data);
	
	native void changePin(Card card, long tokenId, char[] oldPin, char[] newPin);
}
