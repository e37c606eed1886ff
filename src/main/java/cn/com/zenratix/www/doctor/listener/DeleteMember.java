/*
 * Single callback carrying a group id, a username and a list position.
 */
package cn.com.zenratix.www.doctor.listener;

public interface DeleteMember {
    void delete(String groupId, String username, int position);
}
