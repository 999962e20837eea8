/*
 * Forwards a version number to SistemaDAL and returns its integer answer.
 */
package negocio;

import persistencia.SistemaDAL;

public class SistemaBLL
{
	public static int validarVersionActualSistema (int version)
	{ return SistemaDAL.validarVersionActualSistema(version); }
}
