package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.smartcardio.Card;

import ru.CryptoPro.JCP.KeyStore.ContainerChangePassword;
import ru.CryptoPro.JCP.KeyStore.ContainerReaderInterface;
import ru.CryptoPro.JCP.KeyStore.MediaInterface;

/**
 * Reader for one folder on a token. Every file operation first opens that folder through OpenDir.
 */
public class AladdinContReader implements ContainerReaderInterface, ContainerChangePassword 
{
	/**
	 * Constructor.
	 * @param   folder       	The name of active folder.
	 * @param   bCreate      	Indicating that folder will be created if not exists.
	 * @param   tokenID     	Token id obtained before by calling createToken from APDUStubJ6CF.
	 * @param   parentMedia    	Pointer to parent accessing media. 
	 * @param   parentCard     	Card of the parent media.
	 */
	public AladdinContReader(String folder, boolean bCreate, long tokenID, MediaInterface parentMedia, Card parentCard)
	{
		m_folder = folder;
		m_bCreate = bCreate;
		m_tokenID = tokenID;
		m_parent = parentMedia;
		m_parentCard = parentCard;
	}
	
	@Override
	public void changePassword(char[] oldPassword, char[] newPassword) {
		m_FS.changePin(m_parentCard, m_tokenID, oldPassword, newPassword);		
	}
	 
	@Override
	public byte[] readFile(int file_id, int offset, int count) throws IOException
	{
		OpenDir();
		// A count of zero or less means the whole file, sized by fileSize.
		if (0 >= count)
			count = fileSize(file_id);
		
		byte[] data = new byte[count];
    	m_FS.readFile(m_parentCard, m_tokenID, GetFileName(file_id), offset, data);
		return data;
	}
	
	@Override
	public int fileSize(int file_id) throws IOException
	{
		OpenDir();
		return m_FS.getFileSize(m_parentCard, m_tokenID, GetFileName(file_id));
	}

	@Override
	public void storeFile(int file_id, byte[] data, boolean overwrite) throws IOException
	{
		OpenDir();
    	m_FS.storeFile(m_parentCard, m_tokenID, GetFileName(file_id), data, overwrite);
	}

	@Override
	public void removeFile(int file_id) throws IOException
	{
		OpenDir();
		m_FS.deleteFile(m_parentCard, m_tokenID, GetFileName(file_id));
	}

	@Override
	public void removeFolder() throws IOException
	{
		// The token deletes the folder it opened last, so this reader's own is opened first.
		// Afterwards no folder is open, so every reader opens its own again.
		s_openFolders.remove(m_tokenID);
		m_FS.openDir(m_parentCard, m_tokenID, m_folder, false);
		m_FS.closeDir(m_parentCard, m_tokenID, true);
	}
	
	@Override
	public String folder()
	{
		return m_folder;
	}

	@Override
	public MediaInterface getMedia()
	{
		return m_parent;
	}

	@Override
	public Date getCreationDate() throws IOException
	{
		return null;
	}

	@Override
	public void close()
	{
		// Only logs out. The token id itself is destroyed by AladdinService.finalize.
		m_FS.Logout(m_parentCard, m_tokenID);
	}

	@Override
	public boolean login(char[] password) throws IOException, UnrecoverableKeyException
	{
		// Login returns nothing, so true is returned whenever the native call does not throw.
		if (null == password)
			throw new IOException("Password missing");
		
		m_FS.Login(m_parentCard, m_tokenID, password);
		return true;
	}
	
	/**
	 * The folder is opened with the creation flag given to the constructor, and opened again
	 * whenever another folder has been opened on the shared token since.
	 */
	private void OpenDir() throws IOException
	{
		if (!m_folderOpened || !m_folder.equals(s_openFolders.get(m_tokenID)))
		{
	    	m_FS.openDir(m_parentCard, m_tokenID, m_folder, m_bCreate);
	    	m_folderOpened = true;
	    	s_openFolders.put(m_tokenID, m_folder);
		}	
	}
	
	// file ids on the token start right after 0xF000
	private int GetFileName(int fileIndex)
	{
		// Index 0 gives 61441 and index 5 gives 61446.
		return 61440 + fileIndex + 1;
	}

	// The folder last opened on each token id.
	private static final Map<Long, String> s_openFolders = new ConcurrentHashMap<>();
	private APDUStubJ6CF m_FS = new APDUStubJ6CF();
	private String m_folder;
	private boolean m_bCreate;
	private boolean m_folderOpened = false;
	private long m_tokenID = 0;
	private MediaInterface m_parent;
	private Card m_parentCard;
}
