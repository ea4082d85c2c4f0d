-- Stand-in: an admin gives a stand-in server its hot-standby role (1st parameter, e.g. PRIMARY ACTIVE) and partner (2nd, e.g. tcp localhost 1965).
MERGE INTO HSB_ROLE(ID, ROLE, PARTNER) KEY(ID) VALUES (1, ?, ?)
