/*
 * Exposes a JaCarta card as key media. A native token is created on first use, and its id is
 * shared by folder listing, serial lookup and every container reader opened here, while finalize
 * destroys it. Existing folders come from the card; new folder names come from a fixed list of
 * ten.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.io.IOException;
import java.util.Enumeration;

import javax.smartcardio.CardException;

import ru.CryptoPro.JCP.KeyStore.ContainerReaderInterface;
import ru.CryptoPro.JCP.KeyStore.J6CF.ReaderMedia;
import ru.CryptoPro.JCP.KeyStore.MediaInterface;

public class AladdinService extends ReaderMedia implements MediaInterface {

    private APDUStubJ6CF   m_FS = new APDUStubJ6CF();
	private long	m_tokenID = 0;
	
    /**
     * Backslash-separated names that CardFolderEnumeration splits; enumNew offers these ten
     * whatever the pathPrefix.
     */
    private static final String FOLDERS_LIST = "CC00\\CC01\\CC02\\CC03\\CC04\\CC05\\CC06\\CC07\\CC08\\CC09";

	/**
	 * Destructor for the AladdinService.
	 */
	public void finalize() 
	{
		try 
		{
			// GetTokenID creates a token if none exists yet, so finalizing an unused service
			// creates one and then destroys it.
			m_FS.destroyToken(cCard, GetTokenID());
		} 
		catch (CardException e) 
		{
			// do nothing
		}
    }
	
	@Override
	public Enumeration enumExisting(String pathPrefix) throws IOException 
	{
		try 
		{
			return new CardFolderEnumeration(m_FS.getDirList(cCard, GetTokenID()));
		} 
		catch (CardException e) 
		{
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	@Override
	public Enumeration enumNew(String pathPrefix) throws IOException {
		return new CardFolderEnumeration(FOLDERS_LIST);
	}

	@Override
	public String mediaUnique() throws IOException 
	{		
		try 
		{
			return m_FS.getTokenSerial(cCard, GetTokenID());
		} catch (CardException e) 
		{
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	@Override
	public ContainerReaderInterface open(String folder, boolean bCreate) throws IOException 
	{
		try 
		{
			return new AladdinContReader(folder, bCreate, GetTokenID(), this, cCard);		
		}
		catch (CardException e) 
		{
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
	}

	private long GetTokenID() throws CardException
	{
		// Zero means no token yet; the first created id is cached for every later call.
		if (0 == m_tokenID)
			m_tokenID = m_FS.createToken(getCard());
		return m_tokenID;
	}
}
