package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * The logged user: a row of PEOPLE with its role ("0" maintenance, "1" manager, "2" cashier)
 * and its counter (COUNTER_USER), printed beside its name on the tickets.
 */
public class AppUser {

    private final String m_sId;
    private final String m_sName;
    private final String m_sRole;
    private final int m_iCounter;

    public AppUser(String id, String name) {
        this(id, name, null, 0);
    }

    public AppUser(String id, String name, String role, int counter) {
        m_sId = id;
        m_sName = name;
        m_sRole = role;
        m_iCounter = counter;
    }

    public String getId() {
        return m_sId;
    }

    public String getName() {
        return m_sName;
    }

    public String getRole() {
        return m_sRole;
    }

    public int getCounter() {
        return m_iCounter;
    }

    /**
     * @return the user as recorded on a ticket or a caisse
     */
    public UserInfo getUserInfo() {
        return new UserInfo(m_sId, m_sName, m_iCounter);
    }
}
