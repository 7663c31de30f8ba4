package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration class for the Enumerator of folders.
 */
public class CardFolderEnumeration implements Enumeration 
{
	/**
	 * Constructor.
	 * @param   folders     Description of folders [folder1\folder2\folder3 ...].
	 */
    public CardFolderEnumeration(String folders) 
    {
    	_folders = folders;
    	_index = 0;
    	// A null or empty list yields no elements.
    	if (null == folders || folders.length() == 0)
    		_index = -1;
    }

    /**
     * Check is there more items in the list.
     * @return  <b>true</b> - the list has more items,
     *          <b>false</b> - the list is empty.
     */
    public boolean hasMoreElements() 
    {
    	return _index >= 0;
    }

    /**
     * Get the next element from the list.
     * @return  the next element of the list.
     * @exception   NoSuchElementException, if list is empty.
     */
    public Object nextElement() 
    {
    	if (_index < 0)
    		throw new NoSuchElementException();
    	    	
    	int index = _folders.indexOf('\\', _index);
    	// An empty entry, from a leading or doubled backslash, throws NoSuchElementException even
    	// though hasMoreElements returned true.
    	if (index == _index)
    		throw new NoSuchElementException();
    	
    	String next = null;
    	// When no separator is left, indexOf gives -1, which ends the enumeration. For "A\\B" the
    	// first call returns "A" and sets _index to 2; the second returns "B" and sets -1.
    	if (index > 0) 
    	{
    		next = _folders.substring(_index, index);
    		index++;
    	} 
    	else 
    	{
    		next = _folders.substring(_index);
    	}
    	// save current offset
    	_index = index;
    	
    	return next;
    }

    // start offset of the next element, -1 when there are no more elements
	private int _index;
	// folders list format [folder1\folder2\folder3 ...]
	private final String _folders;
}
