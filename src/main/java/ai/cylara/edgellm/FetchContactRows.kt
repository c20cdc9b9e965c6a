/*
 * Returns the UserRow list from the api's meContacts call unchanged.
 */
package ai.cylara.edgellm

suspend fun fetchContactRows(api: CareApi): List<UserRow> = api.meContacts()
