/*
 * Supervisor entry that pairs a nullable id with a Usuario carrying the supervisor's name.
 */
package com.calnevan.tracingmanager.bean.filtro;

import com.calnevan.tracingmanager.bean.Usuario;

public class Supervisor {
    private Long supervisorId;
    private Usuario usuario;

    public Supervisor() { }

    /**
     * Builds a fresh Usuario that holds only the name, written straight into its public nombre
     * field. Its other fields keep whatever its no-arg constructor leaves.
     */
    public Supervisor(Long supervisorId, String nombre) {
        this.supervisorId = supervisorId;
        this.usuario = new Usuario();
        this.usuario.nombre = nombre;
    }
    public Long getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(Long supervisorId) {
        this.supervisorId = supervisorId;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
