# language: pt
@exemplo
Funcionalidade: Evidências de um app no Mobile Center e de uma página no navegador

  @mobile
  Cenário: Preencher a senha no app de cartões
    Dado que o app de cartões está aberto
    Quando preencho a senha com "1234"
    Então o campo de senha mostra "1234"

  @web
  Cenário: Abrir a página de cartões
    Dado que a página de cartões está aberta
    Então vejo o título "Cartões"
