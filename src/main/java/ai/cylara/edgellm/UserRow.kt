/*
 * A registered user as CareApi.meContacts reads it: id, name and role.
 */
package ai.cylara.edgellm

data class UserRow(val id: String, val name: String, val role: String)
